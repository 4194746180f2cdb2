/*
 * Fills the base list item's secondary text stub with a description label and reads its text and
 * colour from the listItem styled attributes. The description and descriptionTextColor properties
 * then let callers change them.
 */
package com.selvemex.uicomponents.sdk.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import ui.binding.FrameHintBinding
import com.selvemex.R
import app.codec.InfoRowAttrs

class DDYListItem: BaseListItemView {

    private val descriptionBinding: FrameHintBinding

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        //Inflate the description into the view stub
        with(baseBinding) {
            secondaryTextStub.layoutResource =
                R.layout.ddy_list_item_view_stub
            // descriptionBinding must be assigned before the attributes are applied, since both
            // description setters write to its label.
            descriptionBinding = FrameHintBinding.bind(secondaryTextStub.inflate())
        }

        val a = context.theme.obtainStyledAttributes(
            attrs,
            InfoRowAttrs.listItem,
            defStyleAttr,
            0
        )

        description = a.getText(0)
        // With no colour given, the descriptionTextColor setter maps -1 to
        // ddyTextSecondaryColor; a given colour is applied directly.
        if (a.hasValue(1)) descriptionBinding.label.setTextColor(a.getColor(1, -1)) else descriptionTextColor = -1
        a.recycle()
    }

    var description: CharSequence?
        get() = descriptionBinding.label.text
        set(value) {
            with(descriptionBinding.label) {
                // A null or blank description hides the label with GONE, while the text is still
                // stored.
                this.visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
                text = value
            }
        }

    var descriptionTextColor: Int
        get() = descriptionBinding.label.currentTextColor
        set(value) {
            // The getter returns the label's current colour, so after a fallback it reads back the
            // resolved resource colour, not -1.
            val tempColor = if (value == -1) null else value
            descriptionBinding.label.setTextColor(tempColor ?: ContextCompat.getColor(context, R.color.ddyTextSecondaryColor))
        }
}

/*
 * Adds one value text to a BaseListItemView. Init fills the base view's stub with the value layout
 * and wraps it in binding, then takes the initial value from XML attribute index 0, where an
 * absent attribute leaves the value hidden.
 */
package com.selvemex.uicomponents.sdk.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import ui.binding.FrameLabelBinding
import com.selvemex.R
import com.selvemex.uicomponents.sdk.text.DDYTextView
import app.codec.InfoRowAttrs

class DDYListValueItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttrs: Int = 0
) : BaseListItemView(context, attrs, defStyleAttrs) {

    val binding: FrameLabelBinding


    var value: CharSequence?
        get() = binding.label.text
        set(value) {
            // Null or blank text hides the view but is still stored, so "  " gives a gone label
            // whose getter returns the spaces.
            binding.label.apply {
                visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
                text = value
            }
        }


    init {
        // Inflate
        binding = baseBinding.viewStub.apply {
            // The layout has to be set before inflate; inflate swaps the stub for the new view,
            // whose root must be a FrameLayout or the cast below throws.
            setLayoutResource(R.layout.ddy_list_item_value_view_stub)
        }.inflate().let { view ->
            val labelView = ViewBindings.findChildViewById<DDYTextView>(view, R.id.ddy_list_item_value_text_view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ddy_list_item_value_text_view))
            FrameLabelBinding(view as FrameLayout, labelView)
        }

        val a = context.theme.obtainStyledAttributes(attrs, InfoRowAttrs.VALUE_ITEM, defStyleAttrs, 0)
        value = a.getText(0)
        a.recycle()
    }
}

/*
 * Shows a list item whose base layout stubs are filled with a hint label and a nested
 * RecyclerView, and the expanded flag shows or hides that list. Construction inflates both stubs
 * and applies the styled hint text and colour. It then sets the inner list so it does not scroll
 * vertically and has no item animator. Afterwards callers supply the adapter and a single item
 * decoration through the setters.
 */
package com.selvemex.uicomponents.sdk.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.DualRecyclerBinding
import ui.binding.PlainFrameLabelBinding
import com.selvemex.R
import app.codec.InfoRowAttrs

/**
 * This ListItem contains an additional section that can be made visible or invisible.
 */
class DDYExpandableListItem(context: Context, attrs: AttributeSet?, defStyleAttr: Int): BaseListItemView(context, attrs, defStyleAttr) {

    /**
     * The initializer sets the backing field directly, so the setter does not run at construction
     * and init applies the matching visibility instead. Setting false uses GONE, so the collapsed
     * list takes no layout space.
     */
    var expanded = true
        set(value) {
            field = value
            contentBinding.secondList.visibility = if (value) View.VISIBLE else View.GONE
        }

    val hintBinding: PlainFrameLabelBinding
    val contentBinding: DualRecyclerBinding


    fun setContentItemDecoration(decoration: RecyclerView.ItemDecoration) {
        contentBinding.secondList.apply {
            //Remove all previous item decorations
            for (i in itemDecorationCount - 1 downTo 0) {
                removeItemDecorationAt(i)
            }
            addItemDecoration(decoration)
        }
    }

    fun getContentAdapter(): RecyclerView.Adapter<*>? = contentBinding.secondList.adapter
    fun setContentAdapter(adapter: RecyclerView.Adapter<*>?) {
        contentBinding.secondList.adapter = adapter
    }

    var hint: CharSequence?
        get() = hintBinding.label.text
        set(value) {
            with(hintBinding.label) {
                // A null or blank hint hides the label entirely, while the text is still stored.
                this.visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
                text = value
            }
        }

    @get:ColorInt
    var hintColor: Int
        get() = hintBinding.label.currentTextColor
        set(@ColorInt value) {
            // -1 acts as the no-colour value and falls back to ddyTextSecondaryColor. The
            // constructor also passes -1 when the attribute is absent.
            val tempColor = if (value == -1) null else value
            hintBinding.label.setTextColor(tempColor ?: ContextCompat.getColor(context, R.color.ddyTextSecondaryColor))
        }

    init {
        //Inflate the hint and the content list into the stubs of the base layout
        with(baseBinding) {
            secondaryTextStub.layoutResource =
                R.layout.ddy_expandable_list_item_hint
            hintBinding = PlainFrameLabelBinding.bind(secondaryTextStub.inflate())

            contentStub.layoutResource =
                R.layout.ddy_expandable_list_item_content
            contentBinding = DualRecyclerBinding.bind(contentStub.inflate())
        }

        //Apply attributes
        val a = context.theme.obtainStyledAttributes(attrs, InfoRowAttrs.expandableListItem, defStyleAttr, 0)
        hint = a.getText(0)
        hintColor = a.getColor(1, -1)
        a.recycle()

        //Disable clipping for the inner RV
        contentBinding.secondList.apply {
            clipChildren = false
            visibility = if (expanded) View.VISIBLE else View.GONE

            //Disable scrolling for RecyclerView
            layoutManager = object: LinearLayoutManager(context) {
                override fun canScrollVertically() = false
            }

            //Disable item animations
            itemAnimator = null
        }
    }
}

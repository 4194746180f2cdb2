/*
 * Builds one dot view per page of a pager and repaints them when the page changes. setViewPager
 * tears down the previous pager's link, rebuilds the dots from the adapter's item count, registers
 * the shared page callback and paints the current page. The pager's page changes and the dots'
 * clicks both end in select, which repaints every dot.
 */
package com.selvemex.uicomponents.sdk.dots

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2

/**
 * A row of dots, one for each page of a [ViewPager2]; the dot of the current page is filled.
 */
class DDYDotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the dots in page order: index i is the dot for page i. setViewPager clears and
     * rebuilds it on each call.
     */
    val dots = mutableListOf<View>()

    /**
     * Remembered so the next setViewPager can unregister the callback from the pager it replaces.
     */
    private var pager: ViewPager2? = null

    var dotIndicatorView: View? = null

    /**
     * Sets the size to 8 dp in pixels, truncated. At density 2.625 that is 21 px, and the margins
     * below are 10 px each by integer division.
     */
    private val dotsSize = (8 * resources.displayMetrics.density).toInt()

    /**
     * A single callback object, so the same instance that was registered can be unregistered
     * later.
     */
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = select(position)
    }

    init {
        // Horizontal, so the dots sit side by side in one row.
        orientation = HORIZONTAL
    }

    /**
     * The dot count is read from the adapter once, here: with no adapter there are no dots, and a
     * later change in item count shows only after another call.
     */
    fun setViewPager(viewPager: ViewPager2) {
        pager?.unregisterOnPageChangeCallback(pageCallback)
        pager = viewPager
        removeAllViews()
        dots.clear()
        repeat(viewPager.adapter?.itemCount ?: 0) { position ->
            val dot = View(context).apply {
                // Half a dot of margin on each side leaves a gap of about one dot between
                // neighbours.
                layoutParams = LayoutParams(dotsSize, dotsSize).apply { setMargins(dotsSize / 2, 0, dotsSize / 2, 0) }
                // Scrolls smoothly to the tapped page, and the pager's page callback then repaints
                // the dots.
                setOnClickListener { viewPager.setCurrentItem(position, true) }
            }
            dots.add(dot)
            addView(dot)
        }
        // Registers only after the dots exist, then paints the current page right away instead of
        // waiting for a page change.
        viewPager.registerOnPageChangeCallback(pageCallback)
        select(viewPager.currentItem)
    }

    /**
     * Gives every dot a fresh oval drawable. A position outside the dot list leaves all dots
     * unselected.
     */
    private fun select(position: Int) {
        dots.forEachIndexed { index, dot ->
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (index == position) SELECTED_COLOR else UNSELECTED_COLOR)
            }
        }
    }

    private companion object {
        /**
         * The hex literals exceed the Int range, so they are Long, and toInt keeps the 32-bit
         * colour that setColor takes.
         */
        const val SELECTED_COLOR = 0xFF1A73E8.toInt()
        const val UNSELECTED_COLOR = 0xFFC4C7D0.toInt()
    }
}

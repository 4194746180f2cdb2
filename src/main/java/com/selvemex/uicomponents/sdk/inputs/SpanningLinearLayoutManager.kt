/*
 * A LinearLayoutManager that turns off scrolling and gives every child an equal share of the
 * padded width or height.
 */
package com.selvemex.uicomponents.sdk.inputs

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

open class SpanningLinearLayoutManager(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Every layout params creation path is final and passes through applySpanSize, so no child
     * keeps its own size along the orientation axis.
     */
    final override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        return super.generateLayoutParams(c, attrs).also { applySpanSize(it) }
    }

    final override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return super.generateLayoutParams(lp).also { applySpanSize(it) }
    }

    final override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return super.generateDefaultLayoutParams().also { applySpanSize(it) }
    }

    final override fun canScrollHorizontally() = false
    final override fun canScrollVertically() = false

    // Splits the available space evenly between all items
    fun applySpanSize(params: RecyclerView.LayoutParams) {
        if (orientation == HORIZONTAL) {
            // For example, a width of 1000 with 20 padding on each side and 3 items gives 960 / 3
            // = 320 per item; with 7 items, 137.14 rounds to 137.
            params.width = ((width - paddingRight - paddingLeft) / itemCount.toDouble()).roundToInt()
        } else if (orientation == VERTICAL) {
            params.height = ((height - paddingBottom - paddingTop) / itemCount.toDouble()).roundToInt()
        }
    }
}

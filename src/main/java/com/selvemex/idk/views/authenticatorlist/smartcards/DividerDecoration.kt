/*
 * Spaces the items of a RecyclerView vertically and can also paint separator bars at each visible
 * item's edges. The companion factory turns dimension resources into pixel sizes. getItemOffsets
 * reserves the gap under each item, and onDraw paints the bars beneath the item views using the
 * separator color.
 */
package com.selvemex.idk.views.authenticatorlist.smartcards

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R

internal class DividerDecoration private constructor(
    @Px private val size: Int,
    /** The borderSize around views. Pass 0 to disable borders. */
    @Px private val borderSize: Int,
) : RecyclerView.ItemDecoration() {
    private val borderPaint = Paint()

    /**
     * Only a bottom offset is set. With three items, positions 0 and 1 get size pixels below them
     * and position 2 gets none.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        // The parent must have an adapter attached, or the !! throws.
        val totalItemCount: Int = parent.adapter!!.itemCount

        // The last item gets no spacing below it
        outRect.set(
            0,
            0,
            0,
            if (itemPosition < totalItemCount - 1) size else 0,
        )
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.onDraw(c, parent, state)

        // A borderSize of 0 skips all bar drawing, leaving only the spacing from getItemOffsets.
        if (borderSize != 0) {
            // The color is looked up from the parent's context on every draw pass.
            borderPaint.color = parent.context.getColor(R.color.ddySeparatorColor)

            for (child in parent.children) {
                // The top bar ends exactly at the child's top edge and the bottom bar starts at
                // its bottom edge. For example, top 100 and borderSize 2 paints rows 98 to 99.
                drawBorder(c, child.top - borderSize, parent.right, borderSize)
                drawBorder(c, child.bottom, parent.right, borderSize)
            }
        }
    }

    private fun drawBorder(
        c: Canvas,
        top: Int,
        parentRight: Int,
        size: Int,
    ) {
        // Translating lets the rect be drawn from the origin, and restoreToCount in finally
        // returns the canvas to its prior state even if drawing throws.
        val saveCount = c.save()
        c.translate(0f, top.toFloat())
        try {
            c.drawRect(
                0f,
                0f,
                parentRight.toFloat(),
                size.toFloat(),
                /*paint =*/ borderPaint,
            )
        } finally {
            c.restoreToCount(saveCount)
        }
    }

    companion object {
        @JvmStatic
        fun create(
            resources: Resources,
            @DimenRes sizeRes: Int = R.dimen.ddySpaceM,
            includeBorder: Boolean = true,
        ): DividerDecoration {
            return DividerDecoration(
                size = resources.getDimensionPixelSize(sizeRes),
                borderSize = if (includeBorder) resources.getDimensionPixelSize(R.dimen.ddyBorderWidth) else 0,
            )
        }
    }
}

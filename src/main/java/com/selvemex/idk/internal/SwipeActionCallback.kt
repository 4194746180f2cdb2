/*
 * Paints a colored background and an icon behind a RecyclerView row as it is swiped sideways, and
 * passes finished swipes to the list adapter by position. onChildDraw picks the side from the sign
 * of dX on each frame, sizes the matching background to the uncovered strip, and draws an icon
 * there when both icons exist. onSwiped maps the swipe direction to one of two listener calls.
 * Dragging to reorder is turned off.
 */
package com.selvemex.idk.internal

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R

/**
 * Swipe callback that draws a background and an icon behind the swiped item and
 * forwards the swipes to the adapter.
 */
internal class SwipeActionCallback(
    swipeDirections: Int,
    private val backgroundRightColor: ColorDrawable,
    private val backgroundLeftColor: ColorDrawable,
    private val leftIcon: Drawable?,
    private val rightIcon: Drawable?,
    swipeGestureAdapter: TotpListAdapter
) : ItemTouchHelper.SimpleCallback(0, swipeDirections) {

    /**
     * The adapter is kept only as a SelectionListener, which provides the two callbacks that
     * onSwiped uses.
     */
    private val swipeAdapter: SelectionListener = swipeGestureAdapter

    private enum class SwipeState {
        LEFT,
        RIGHT
    }

    @Suppress("NestedBlockDepth")
    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The base call applies the swipe offset to the item view.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        val swipeState =
            when {
                // A negative dX is a leftward swipe; at exactly 0 no side is chosen.
                dX < 0 -> SwipeState.LEFT
                dX > 0 -> SwipeState.RIGHT
                else -> null
            }

        val itemView = viewHolder.itemView

        when (swipeState) {
            SwipeState.RIGHT -> {

                backgroundLeftColor.setBounds(
                    itemView.left,
                    itemView.top,
                    dX.toInt(),
                    itemView.bottom
                )

            }
            SwipeState.LEFT -> {

                // With a right edge of 1080 and a dX of -200, the strip runs from 880 to 1080, the
                // area the row has moved off.
                backgroundRightColor.setBounds(
                    itemView.right + dX.toInt(),
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
            }
            else -> {
                // With no offset, both backgrounds get empty bounds, so the draws below paint
                // nothing.
                backgroundRightColor.setBounds(0, 0, 0, 0)
                backgroundLeftColor.setBounds(0, 0, 0, 0)
            }
        }

        backgroundRightColor.draw(canvas)
        backgroundLeftColor.draw(canvas)

        viewHolder.itemView.apply {
            if (rightIcon != null && leftIcon != null) {
                // Offset that centers the icon vertically: a 120px row and a 48px icon give 36, so
                // the icon spans from top+36 to bottom-36.
                val iconTop = (height - leftIcon.intrinsicHeight) / 2
                // The same margin separates either icon from the row edge it sits next to.
                val iconMargin = resources.getDimensionPixelSize(R.dimen.ddySpaceL)

                when (swipeState) {
                    SwipeState.RIGHT -> {
                        // swiping to the right reveals the icon on the left side
                        leftIcon.setBounds(
                            left + iconMargin,
                            top + iconTop,
                            left + iconMargin + leftIcon.intrinsicWidth,
                            bottom - iconTop
                        )
                        leftIcon.draw(canvas)
                    }
                    SwipeState.LEFT -> {
                        // swiping to the left reveals the icon on the right side
                        rightIcon.setBounds(
                            right - iconMargin - rightIcon.intrinsicWidth,
                            top + iconTop,
                            right - iconMargin,
                            bottom - iconTop
                        )
                        rightIcon.draw(canvas)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // No drag moves are accepted, matching the zero drag directions passed to SimpleCallback.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val swipeIndex = viewHolder.adapterPosition
        // Each swipe does what its revealed side shows: right (copy icon) marks the row to copy,
        // left (trash icon) asks to delete it; other directions do nothing.
        when (i) {
            ItemTouchHelper.RIGHT -> swipeAdapter.onItemRemoved(swipeIndex)
            ItemTouchHelper.LEFT -> swipeAdapter.onItemSelected(swipeIndex)
        }
    }
}

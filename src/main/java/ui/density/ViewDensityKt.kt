/*
 * Converts dp values to pixels using the view's display density.
 */
package ui.density

import android.view.View

/**
 * The result is truncated toward zero: 3 dp at density 1.5 gives 4.5, which becomes 4.
 */
fun View.dpToPxInt(dp: Int): Int = (context.resources.displayMetrics.density * dp).toInt()

fun View.dpToPxFloat(dp: Float): Float = context.resources.displayMetrics.density * dp

/*
 * View helpers that switch visibility between gone and visible and change a text view's bottom
 * margin.
 */
package com.selvemex.idk.internal

import android.view.View
import android.view.ViewGroup
import com.selvemex.uicomponents.sdk.text.DDYTextView

fun View.hide() {
    visibility = View.GONE
}

internal fun View.show() {
    visibility = View.VISIBLE
}

internal fun DDYTextView.setBottomMargin(bottomMargin: Int) {
    // Does nothing unless the layout params carry margins; reassigning them makes the view lay out
    // again.
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    params?.let {
        it.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin)
        layoutParams = params
    }
}

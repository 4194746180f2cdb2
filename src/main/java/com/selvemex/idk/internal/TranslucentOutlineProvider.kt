/*
 * Copies the standard background outline, then lowers its alpha to 0.7, so the view's shadow is
 * drawn partly transparent.
 */
package com.selvemex.idk.internal

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

internal class TranslucentOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        BACKGROUND.getOutline(view, outline)
        outline.alpha = 0.7f
    }
}

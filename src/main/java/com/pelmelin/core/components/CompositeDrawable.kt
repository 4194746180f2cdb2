package com.pelmelin.core.components

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * One drawable made of layers drawn over each other in the order they are added, each with its
 * own tint (a passport's body, ornaments and pages).
 */
class CompositeDrawable : LayerDrawable(arrayOf()) {

    /**
     * Adds a layer on top; null (a resource that gave no drawable) adds nothing.
     */
    fun addDrawable(drawable: Drawable?) {
        if (drawable != null) {
            addLayer(drawable)
        }
    }
}

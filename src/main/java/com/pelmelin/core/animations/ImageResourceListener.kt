/*
 * Swaps the image view's resource as soon as the animation starts; a null view does nothing.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ImageResourceListener(private val view: ImageView?, private val imageResource:Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view?.setImageResource(imageResource)
    }
}

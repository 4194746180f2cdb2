/*
 * At start, fills in both scale animators' end points: from each axis's current scale to the same
 * absolute finalScale, so unequal scales converge.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class ZoomListener(private val animatorX: ObjectAnimator,private val animatable: AnimatableObject, private val finalScale: Float, private val animatorY: ObjectAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        animatorX.setFloatValues(animatable.contentView.scaleX, finalScale)
        animatorY.setFloatValues(animatable.contentView.scaleY, finalScale)
    }
}

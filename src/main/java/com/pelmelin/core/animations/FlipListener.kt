/*
 * Fills in the flip animators' end points when the set starts. Front-image and touch-point
 * elevations go from their current value to its negative, and rotationY turns by +180° when
 * pureFlip is true or −180° otherwise, measured from its current value.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class FlipListener(private val frontCardElevation: ObjectAnimator,private val animatable: AnimatableObject, private val touchPointElevation: ObjectAnimator, private val nFCModuleRotationY: ObjectAnimator, private val pureFlip: Boolean) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        frontCardElevation.setFloatValues(animatable.frontImage.elevation, -animatable.frontImage.elevation)
        touchPointElevation.setFloatValues(animatable.touchPoint.elevation, -animatable.touchPoint.elevation)
        nFCModuleRotationY.setFloatValues(animatable.contentView.rotationY, animatable.contentView.rotationY + (if (pureFlip) 180f else -180f))
    }
}

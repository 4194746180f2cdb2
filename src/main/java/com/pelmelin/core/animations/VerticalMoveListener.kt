/*
 * At set start, fills in the animator's end points: from the current translationY to that value
 * plus heightInPercentage times the canvas height, giving a relative vertical move.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class VerticalMoveListener(private val animator: ObjectAnimator,private val animatable: AnimatableObject, private val heightInPercentage: Float) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        animator.setFloatValues(animatable.contentView.translationY,animatable.contentView.translationY + (animatable.instructionCanvasHeight * heightInPercentage))
    }
}

/*
 * At set start, fills in the animator's end points: from the current translationX to that value
 * plus widthInPercentage times the canvas width, giving a relative horizontal move.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class HorizontalMoveListener(private val animator: ObjectAnimator,private val animatable: AnimatableObject, private val widthInPercentage: Float) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        animator.setFloatValues(animatable.contentView.translationX,animatable.contentView.translationX + (animatable.instructionCanvasWidth * widthInPercentage))
    }
}

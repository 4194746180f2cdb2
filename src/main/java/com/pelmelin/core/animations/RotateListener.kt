/*
 * At start, fills in the animator's end points: from the container's current rotation to that
 * rotation plus degree, giving a relative turn.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class RotateListener(private val animator: ObjectAnimator,private val animatable: AnimatableObject, private val degree: Float) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        animator.setFloatValues(animatable.contentView.rotation,animatable.contentView.rotation + degree)
    }
}

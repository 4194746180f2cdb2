/*
 * Lifts a fragment's view to a target translationZ while an animation runs and restores the
 * earlier value when it ends. It does nothing if translationEnabled is false or the view is null.
 */
package com.selvemex.idk.internal

import android.view.View
import android.view.animation.Animation
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

internal class FragmentTranslationZListener(
    val fragment: Fragment,
    val translationEnabled: Boolean,
    val targetTranslationZ: Float
) : Animation.AnimationListener {

    /**
     * Set only in onAnimationStart. If the view was null at start but present at end, it is reset
     * to 0.
     */
    var savedTranslationZ = 0f

    override fun onAnimationStart(animation: Animation) {
        fragment.view?.apply {
            if (translationEnabled) {
                savedTranslationZ = ViewCompat.getTranslationZ(this)
                ViewCompat.setTranslationZ(this, targetTranslationZ)
            }
        }
    }

    override fun onAnimationEnd(animation: Animation) {
        fragment.view?.apply {
            if (translationEnabled) {
                ViewCompat.setTranslationZ(this, savedTranslationZ)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) = Unit
}

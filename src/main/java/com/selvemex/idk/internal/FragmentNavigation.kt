/*
 * Takes a pending FragmentTransition from a one-shot event and replaces the container's fragment
 * synchronously, using the transition's enter and exit animations.
 */
package com.selvemex.idk.internal

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commitNow

internal object FragmentNavigation {
    fun commitFragment(fragmentManager: FragmentManager, event: OneShotEvent<*>, @IdRes containerId: Int) {
        // A null result commits nothing; a non-null value of another type makes the cast throw.
        val transition: FragmentTransition? = event.consume() as FragmentTransition?
        transition ?: return
        fragmentManager.commitNow {
            setCustomAnimations(transition.animation.enterAnim, transition.animation.exitAnim)
            with(transition.fragment) { replace(containerId, this, this::class.java.name) }
        }
    }
}

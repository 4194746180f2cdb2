/*
 * Marker event named viz_animation_started; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZAnimationStarted : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_animation_started"
    }
}

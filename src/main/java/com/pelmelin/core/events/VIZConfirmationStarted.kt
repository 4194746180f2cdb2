/*
 * Marker event named viz_confirmation_started; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZConfirmationStarted : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_confirmation_started"
    }
}

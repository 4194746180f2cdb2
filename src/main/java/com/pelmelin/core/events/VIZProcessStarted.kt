/*
 * Marker event named viz_process_started; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZProcessStarted : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_process_started"
    }
}

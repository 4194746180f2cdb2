/*
 * Marker event named viz_result_started; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZResultStarted : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_result_started"
    }
}

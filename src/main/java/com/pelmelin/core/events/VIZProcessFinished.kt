/*
 * Marker event named viz_process_finished; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZProcessFinished : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_process_finished"
    }
}

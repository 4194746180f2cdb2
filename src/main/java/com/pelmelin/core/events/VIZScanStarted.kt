/*
 * Marker event named viz_scan_started; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZScanStarted : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_scan_started"
    }
}

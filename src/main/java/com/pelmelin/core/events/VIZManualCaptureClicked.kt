/*
 * Marker event named viz_manual_capture_clicked; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZManualCaptureClicked : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_manual_capture_clicked"
    }
}

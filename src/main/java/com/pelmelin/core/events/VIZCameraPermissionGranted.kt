/*
 * Marker event named viz_camera_permission_granted; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZCameraPermissionGranted : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_camera_permission_granted"
    }
}

/*
 * Marker event named viz_camera_permission_declined; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZCameraPermissionDeclined : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_camera_permission_declined"
    }
}

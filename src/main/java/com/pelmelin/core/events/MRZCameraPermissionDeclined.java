/*
 * An event named mrz_camera_permission_declined; its constructor adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZCameraPermissionDeclined extends ReadIDEvent {

    public static final String NAME = "mrz_camera_permission_declined";

    public MRZCameraPermissionDeclined() {
        super(NAME);
    }
}

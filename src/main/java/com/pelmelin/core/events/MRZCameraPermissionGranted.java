/*
 * An event named mrz_camera_permission_granted; its constructor adds no attributes of its own.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;

@Keep
public class MRZCameraPermissionGranted extends ReadIDEvent {

    public static final String NAME = "mrz_camera_permission_granted";

    public MRZCameraPermissionGranted() {
        super(NAME);
    }
}

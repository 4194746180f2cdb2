/*
 * Creates a new ImageSource on every call; nothing is cached.
 */
package com.selvemex.idk.internal;

public final class CaptureFactory {
    public static ImageSource createCapture() {
        return new ImageSource();
    }
}

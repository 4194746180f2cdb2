/*
 * A single native int method with no arguments, implemented through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeDeviceId {
    public static native int d();
}

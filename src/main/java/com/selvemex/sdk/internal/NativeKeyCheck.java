/*
 * A single native int method taking one String, supplied through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeKeyCheck {
    public static native int b(String keyFingerprint);
}

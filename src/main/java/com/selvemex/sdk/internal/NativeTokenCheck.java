/*
 * A single native int method taking one String, supplied through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeTokenCheck {
    public static native int d(String token);
}

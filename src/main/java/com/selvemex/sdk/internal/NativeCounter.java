/*
 * A single native int method, implemented through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeCounter {
    public static native int d();
}

/*
 * A single native int method with no arguments, supplied through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeVersion {
    public static native int e();
}

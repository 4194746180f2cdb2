/*
 * A single native int method with no arguments, supplied through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeIdentity {
    public static native int a();
}

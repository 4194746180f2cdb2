/*
 * A single native int method with no arguments, implemented through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeSignature {
    public static native int c();
}

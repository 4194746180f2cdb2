/*
 * Two native int methods, each taking one String, implemented through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeHashes {
    public static native int a(String request);

    public static native int d(String payload);
}

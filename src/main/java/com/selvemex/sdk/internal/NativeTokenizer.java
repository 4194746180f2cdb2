/*
 * A single native String method taking input and a String array, implemented through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeTokenizer {
    public static native String c(String input, String[] outParams);
}

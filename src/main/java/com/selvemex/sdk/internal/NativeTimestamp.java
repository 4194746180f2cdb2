/*
 * A single native method mapping a String key to a long, implemented through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeTimestamp {
    public static native long a(String key);
}

/*
 * A single native method mapping one String to another, implemented through JNI.
 */
package com.selvemex.sdk.internal;

public final class NativeStringCodec {
    public static native String b(String obfuscated);
}

/*
 * Pairs a byte array with an offset and a length that mark a region of it; the constructor stores
 * the array reference as given, with no copy and no range check.
 */
package com.selvemex.idk.internal;

import androidx.annotation.NonNull;

public final class GrayFrame {
    @NonNull
    public final byte[] bytes;
    public final int length;
    public final int offset;

    public GrayFrame(@NonNull byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }
}

/*
 * decrementChecked returns v minus one and throws NullPointerException for 0; copyPrefix(n)
 * returns the first n VALUES, so copyPrefix(2) gives {1, 2}.
 */
package com.selvemex.idk.internal;

public final class IntArrays {
    public static final int[] VALUES = {1, 2, 3, 4};

    public static int decrementChecked(int v) {
        if (v != 0) {
            return v - 1;
        }
        throw null;
    }

    public static int[] copyPrefix(int n) {
        int[] trunc = new int[n];
        // n above 4 makes arraycopy throw IndexOutOfBoundsException; a negative n fails earlier at
        // allocation.
        System.arraycopy(VALUES, 0, trunc, 0, n);
        return trunc;
    }
}

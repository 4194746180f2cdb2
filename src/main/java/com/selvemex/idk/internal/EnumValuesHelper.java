/*
 * Returns whatever IntArrays.copyPrefix gives for the argument 2.
 */
package com.selvemex.idk.internal;

public final class EnumValuesHelper {
    public static int[] values() {
        return IntArrays.copyPrefix(2);
    }
}

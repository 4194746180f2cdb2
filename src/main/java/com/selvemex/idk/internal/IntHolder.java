/*
 * Mutable int box, zero unless a starting value is given.
 */
package com.selvemex.idk.internal;

public final class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public IntHolder() {
        this(0);
    }
}

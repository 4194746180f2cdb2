/*
 * Abstract base with one nested subtype, Default, shared as INSTANCE; the int constructor ignores
 * its argument.
 */
package com.selvemex.idk.internal;

public abstract class Unset {
    public Unset() {}

    public Unset(int i) {
        this();
    }

    public static final class Default extends Unset {
        public static final Unset.Default INSTANCE = new Unset.Default();

        public Default() {
            super(0);
        }
    }
}

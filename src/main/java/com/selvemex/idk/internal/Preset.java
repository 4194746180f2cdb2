/*
 * Abstract base with one nested subtype, Default, shared as INSTANCE; the int constructor ignores
 * its argument.
 */
package com.selvemex.idk.internal;

public abstract class Preset {
    public Preset() {}

    public Preset(int i) {
        this();
    }

    public static final class Default extends Preset {
        public static final Preset.Default INSTANCE = new Preset.Default();

        public Default() {
            super(0);
        }
    }
}

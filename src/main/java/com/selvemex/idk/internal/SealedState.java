/*
 * Abstract state with two nested singleton subclasses; the int constructor ignores its argument
 * and is the one both subclasses call.
 */
package com.selvemex.idk.internal;

public abstract class SealedState {

    public SealedState() {
    }

    public SealedState(int i) {
        this();
    }

    public static final class SealedStateFirst extends SealedState {
        public static final SealedStateFirst INSTANCE = new SealedStateFirst();

        public SealedStateFirst() {
            super(0);
        }
    }

    public static final class SealedStateSecond extends SealedState {
        public static final SealedStateSecond INSTANCE = new SealedStateSecond();

        public SealedStateSecond() {
            super(0);
        }
    }
}

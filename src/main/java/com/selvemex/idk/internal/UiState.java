/*
 * Defines screen states as singleton subclasses, so a state can be compared with its INSTANCE by
 * identity or tested with instanceof. The constructors are public, so other instances can exist,
 * and an identity check matches only the shared INSTANCE.
 */
package com.selvemex.idk.internal;

public abstract class UiState {
    public static final class Idle extends UiState {
        public static final Idle INSTANCE = new Idle();
        public Idle() { }
    }

    public static final class Loading extends UiState {
        public static final Loading INSTANCE = new Loading();
        public Loading() { }
    }

    public static final class Success extends UiState {
        public static final Success INSTANCE = new Success();
        public Success() { }
    }

    public static final class Failure2 extends UiState {
        public static final Failure2 INSTANCE = new Failure2();
        public Failure2() { }
    }

    public static final class Empty extends UiState {
        public static final Empty INSTANCE = new Empty();
        public Empty() { }
    }

    public static final class Cancelled extends UiState {
        public static final Cancelled INSTANCE = new Cancelled();
        public Cancelled() { }
    }
}

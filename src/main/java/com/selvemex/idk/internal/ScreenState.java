/*
 * Marker interface implemented by three nested final classes, Idle, Loaded and Failed, each with a
 * shared INSTANCE and no state.
 */
package com.selvemex.idk.internal;

public interface ScreenState {
    public static final class Idle implements ScreenState {
        public static final Idle INSTANCE = new Idle();
    }

    public static final class Loaded implements ScreenState {
        public static final Loaded INSTANCE = new Loaded();
    }

    public static final class Failed implements ScreenState {
        public static final Failed INSTANCE = new Failed();
    }
}

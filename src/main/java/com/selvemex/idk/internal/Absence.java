/*
 * Marker interface with one nested implementation, shared as Impl.INSTANCE.
 */
package com.selvemex.idk.internal;

public interface Absence {
    public static final class Impl implements Absence {
        public static final Absence.Impl INSTANCE = new Absence.Impl();
    }
}

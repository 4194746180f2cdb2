/*
 * Marker interface with one nested implementation, shared through PlaceholderImpl.INSTANCE.
 */
package com.selvemex.idk.internal;

public interface Placeholder {
    public static final class PlaceholderImpl implements Placeholder {
        public static final Placeholder.PlaceholderImpl INSTANCE = new Placeholder.PlaceholderImpl();
    }
}

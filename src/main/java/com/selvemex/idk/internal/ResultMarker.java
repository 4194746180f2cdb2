/*
 * Marker interface with three stateless singleton implementations, so a result can be told apart
 * by which instance or class it is.
 */
package com.selvemex.idk.internal;

public interface ResultMarker {
    public static final class ResultMarkerFirst implements ResultMarker {
        public static final ResultMarkerFirst INSTANCE = new ResultMarkerFirst();
    }
    public static final class ResultMarkerSecond implements ResultMarker {
        public static final ResultMarkerSecond INSTANCE = new ResultMarkerSecond();
    }
    public static final class ResultMarkerThird implements ResultMarker {
        public static final ResultMarkerThird INSTANCE = new ResultMarkerThird();
    }
}

package com.selvemex.idk.internal;

/**
 * Holds a single value of type T; reset clears readiness.
 */
public interface ResultHolder<T> {
    boolean isReady();

    void reset();

    void set(T t);
}

package com.selvemex.idk.internal;

/**
 * Holds a single value of type T; reset clears readiness.
 */
public interface ResultHolder<T> {
    boolean isReady();

    void reset();

    void set(T t);

    /** Steps hand their solution over under this name too. */
    default void onSolution(T t) {
        set(t);
    }

    /** Steps end the whole flow under this name: the same as reset. */
    default void onCancel() {
        reset();
    }

    /** Steps go back one step under this name: the same as isReady. */
    default void onBack() {
        isReady();
    }
}

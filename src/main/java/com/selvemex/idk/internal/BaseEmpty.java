/*
 * Empty abstract base whose int constructor ignores its argument and delegates to the no-argument
 * one.
 */
package com.selvemex.idk.internal;

public abstract class BaseEmpty {
    public BaseEmpty() {
    }

    public BaseEmpty(int i) {
        this();
    }
}

/*
 * Shared singleton of BaseEmpty, built with argument 0.
 */
package com.selvemex.idk.internal;

public final class EmptyFunction extends BaseEmpty {
    public static final EmptyFunction INSTANCE = new EmptyFunction();

    public EmptyFunction() {
        super(0);
    }
}

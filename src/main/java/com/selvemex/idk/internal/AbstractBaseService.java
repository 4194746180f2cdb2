/*
 * Abstract base; the int constructor ignores its argument and delegates.
 */
package com.selvemex.idk.internal;

public abstract class AbstractBaseService {
    public AbstractBaseService() {
    }

    public AbstractBaseService(int i) {
        this();
    }
}

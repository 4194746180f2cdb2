/*
 * Abstract base; the int constructor ignores its argument and delegates.
 */
package com.selvemex.idk.internal;

public abstract class AbstractBaseFragment {
    public AbstractBaseFragment() {
    }

    public AbstractBaseFragment(int i) {
        this();
    }
}

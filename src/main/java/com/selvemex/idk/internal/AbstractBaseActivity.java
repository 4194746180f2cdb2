/*
 * Abstract Marker base; the int constructor ignores its argument and delegates.
 */
package com.selvemex.idk.internal;

public abstract class AbstractBaseActivity implements Marker {
    public AbstractBaseActivity() {
    }

    public AbstractBaseActivity(int i) {
        this();
    }
}

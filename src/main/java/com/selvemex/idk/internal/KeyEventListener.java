/*
 * Contract for registering and unregistering KeyEvent.Callback listeners, with a zero constant
 * NONE.
 */
package com.selvemex.idk.internal;

import android.view.KeyEvent;

public interface KeyEventListener {
    public static final int NONE = 0;

    void addListener(KeyEvent.Callback listener);

    void removeListener(KeyEvent.Callback listener);
}

/*
 * Holds KeyEvent.Callback objects through WeakReference entries, so the list does not keep a
 * callback alive.
 */
package com.selvemex.idk.internal

import android.view.KeyEvent
import java.lang.ref.WeakReference

/**
 * Keeps weak references to registered [KeyEvent.Callback] objects.
 */
internal class KeyEventCallbackRegistry : KeyEventListener {

    internal val callbacks = ArrayList<WeakReference<KeyEvent.Callback>>()

    override fun addListener(keyEventCallback: KeyEvent.Callback) {
        // Matching compares each entry's referent, and a collected entry yields null.
        callbacks.removeIf { it.get() == keyEventCallback }
    }

    override fun removeListener(keyEventCallback: KeyEvent.Callback) {
        callbacks.add(WeakReference(keyEventCallback))
    }

}

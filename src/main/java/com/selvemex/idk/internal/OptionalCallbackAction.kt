/*
 * Non-null function wrapper that does nothing when the wrapped callback is null.
 */
package com.selvemex.idk.internal

class OptionalCallbackAction(val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()

    }
}

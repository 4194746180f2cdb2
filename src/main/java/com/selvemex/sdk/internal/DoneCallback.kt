/*
 * Wraps a no-argument lambda as a class; invoking it only runs the wrapped callback.
 */
package com.selvemex.sdk.internal

internal class DoneCallback(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        callback()
    }
}

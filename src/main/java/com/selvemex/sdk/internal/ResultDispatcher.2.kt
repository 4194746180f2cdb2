/*
 * Runnable that delivers one stored value to a callback when run.
 */
package com.selvemex.sdk.internal

internal class ResultDispatcher(
    private val callback: (Any?) -> Unit,
    private val value: Any?,
) : Runnable {

    override fun run() {
        callback(value)
    }
}

/*
 * Adapts a two-argument error handler to a one-argument callback by binding the stored
 * IntentSource as its first argument.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKError

internal class ErrorHandler2(
    private val source: IntentSource,
    private val handler: (IntentSource, SelvemexIDKError) -> Unit,
) : (SelvemexIDKError) -> Unit {

    override fun invoke(error: SelvemexIDKError) {
        handler(source, error)
    }
}

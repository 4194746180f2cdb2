/*
 * Passes each IDK error on to the stored action, together with the intent source fixed at
 * construction.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKError

internal class ErrorForwarder(
    private val target: IntentSource,
    private val action: (IntentSource, SelvemexIDKError) -> Unit
) : (SelvemexIDKError) -> Unit {
    override fun invoke(e: SelvemexIDKError) {
        action(target, e)
    }
}

/*
 * Binds a fixed DeepLinkData to a two-argument error handler and exposes it as a one-argument
 * error callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKError

internal class ErrorCallbackAdapter(
    private val receiver: DeepLinkData,
    private val onError: (DeepLinkData, SelvemexIDKError) -> Unit
) : Function1<SelvemexIDKError, Unit> {

    override fun invoke(error: SelvemexIDKError) {
        onError(receiver, error)
    }
}

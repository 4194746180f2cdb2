/*
 * Adapts a two-argument error handler into a one-argument callback by fixing the DeepLinkData
 * every error is reported against.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKError

internal class BoundErrorCallback(
    private val target: DeepLinkData,
    private val onError: (DeepLinkData, SelvemexIDKError) -> Unit
) : (SelvemexIDKError) -> Unit {
    override fun invoke(error: SelvemexIDKError) {
        onError(target, error)
    }
}

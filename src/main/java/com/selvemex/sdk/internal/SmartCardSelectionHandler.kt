/*
 * Picks the first loaded card whose authenticator id matches; if one is found, the manager handles
 * the error for that card and notifies through an ErrorNotifier, otherwise the original error goes
 * straight to the callback.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class SmartCardSelectionHandler(
    private val manager: SmartCardManager,
    private val authenticatorId: String,
    private val error: SelvemexSDKError,
    private val callback: (SelvemexSDKError) -> Unit,
) : (List<SmartCard>) -> Unit {

    override fun invoke(cards: List<SmartCard>) {
        val smartCard = cards.firstOrNull { it.authenticatorId == authenticatorId }

        smartCard?.let {
            manager.handleSmartCardError(error, it, ErrorNotifier(callback, error))
        } ?: callback(error)
    }
}

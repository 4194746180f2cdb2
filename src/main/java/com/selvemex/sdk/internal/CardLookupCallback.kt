/*
 * On a link error, reloads the stored smart cards and hands them, with the error and authenticator
 * id, to a selection handler that reports the outcome.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class CardLookupCallback(
    private val manager: SmartCardManager,
    private val authenticatorId: String,
    private val callback: (SelvemexSDKError) -> Unit,
) : (SelvemexSDKError) -> Unit {

    override fun invoke(error: SelvemexSDKError) {
        val handler = SmartCardSelectionHandler(manager, authenticatorId, error, callback)
        manager.smartCardStore.loadSmartCards(handler)
    }
}

/*
 * Chooses the follow-up to an error once the card list arrives. The matching card goes to
 * updateOrDelete with an ErrorCallback that carries the error; with no match, the error goes
 * straight to onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class SmartCardListHandler(
    private val manager: SmartCardManager,
    private val authenticatorId: String,
    private val error: SelvemexSDKError,
    private val onError: (SelvemexSDKError) -> Unit
) : (List<SmartCard>) -> Unit {

    override fun invoke(smartCardList: List<SmartCard>) {
        // If several cards share the ID, only the first one in list order is passed on.
        val card = smartCardList.firstOrNull { it.authenticatorId == authenticatorId }
        if (card != null) {
            manager.updateOrDelete(error, card, ErrorCallback(onError, error))
        } else {
            onError(error)
        }
    }
}

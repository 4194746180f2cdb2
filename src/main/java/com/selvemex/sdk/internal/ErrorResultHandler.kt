package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError

internal class ErrorResultHandler(
    private val manager: SmartCardManager,
    private val authenticatorId: String,
    private val onError: (SelvemexError) -> Unit,
) : (SelvemexError) -> Unit {

    override fun invoke(errorResult: SelvemexError) {
        // A failure reloads the card list so the matching card is handled before the error is
        // reported.
        manager.smartCardRepository.getSmartCardList(
            onList = SmartCardListHandler(manager, authenticatorId, errorResult, onError)
        )
    }
}

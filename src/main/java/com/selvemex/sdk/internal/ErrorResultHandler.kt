/*
 * Serves as the failure path of deactivateAccount in DeviceLookupHandler. It reloads the smartcard
 * list and passes it, with the received error, to SmartCardListHandler, which picks the next step.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorResultHandler(
    private val manager: SmartCardManager,
    private val authenticatorId: String,
    private val onError: (SelvemexSDKError) -> Unit,
) : (SelvemexSDKError) -> Unit {

    override fun invoke(errorResult: SelvemexSDKError) {
        manager.smartCardRepository.getSmartCardList(
            onList = SmartCardListHandler(manager, authenticatorId, errorResult, onError)
        )
    }
}

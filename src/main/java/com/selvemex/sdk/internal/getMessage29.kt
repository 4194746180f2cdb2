/*
 * Handles a card and its verification result by marking the card ACTIVE under the given name and
 * passing both to getMessage.getConfirmedAt(message).component1. A getMessage29_5 callback then
 * reports the outcome to onSuccess or onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class getMessage29(
    private val name: String,
    private val message: getMessage,
    private val onSuccess: (SmartCard) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit,
) :
    Function2<SmartCard, `SelvemexSDKError$LivenessDetectionError$BioidVerificationResult`, Unit> {
    override fun invoke(
        card: SmartCard,
        result: `SelvemexSDKError$LivenessDetectionError$BioidVerificationResult`,
    ) {
        // The same activated copy goes to component1 and to getMessage29_5, so onSuccess receives
        // exactly the card that was sent on.
        val smartCard = card.copy(state = SmartCard.State.ACTIVE, name = name)
        getMessage.getConfirmedAt(message).component1(smartCard, result, getMessage29_5(onSuccess, smartCard, onError))
    }
}

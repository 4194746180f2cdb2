/*
 * Turns a boolean database update result into an outcome: true passes the already-updated card to
 * onCardUpdated, and false reports InvalidApiResponse with "Unable to update DB".
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class SmartCardUpdateCallback(
    private val onCardUpdated: (SmartCard) -> Unit,
    private val updatedCard: SmartCard,
    private val onError: (SelvemexSDKError) -> Unit,
) : (Boolean) -> Unit {

    override fun invoke(smartCardUpdated: Boolean) {
        if (smartCardUpdated) {
            onCardUpdated(updatedCard)
        } else {
            onError(SelvemexSDKError.InvalidApiResponse("Unable to update DB"))
        }
    }
}

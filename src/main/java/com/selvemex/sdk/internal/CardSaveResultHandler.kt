/*
 * Turns a boolean save result into an outcome: true passes the card to onSaved, and false goes
 * through ErrorReporter.reportFailure with a fixed message and onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class CardSaveResultHandler(
    private val onSaved: (SmartCard) -> Unit,
    private val card: SmartCard,
    private val onError: (SelvemexSDKError) -> Unit,
) : (Boolean) -> Unit {

    override fun invoke(saved: Boolean) {
        if (saved) onSaved(card) else com.selvemex.sdk.utils.ErrorReporter.reportFailure("Could not update smartcard in database", onError)
    }
}

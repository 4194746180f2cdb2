/*
 * Handles the Boolean result of the card update. On true, it calls component1 with card's id and
 * reports card1; otherwise it hands a message and onError to a_2.a.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

/**
 * This class is private and should only be seen / called within the SDK code.
 */
internal class NotLoggedInAccountDeactivationUpdate(
    private val loggedIn: NotLoggedIn,
    private val card: SmartCard,
    private val onSuccess: (SmartCard) -> Unit,
    private val card1: SmartCard,
    private val onError: (SelvemexSDKError?) -> Unit
) : (Any?) -> Unit {
    override fun invoke(isSuccess: Any?) {
        if (isSuccess as Boolean) {
            // The completion is empty and onSuccess runs right after this call, so nothing waits
            // for the result of component1.
            loggedIn.getConfirmedAt.component1(
                card.id
            ) { }
            onSuccess(card1)
        } else {
            a_2.a("Could not update SmartCard in database", onError)
        }
    }
}

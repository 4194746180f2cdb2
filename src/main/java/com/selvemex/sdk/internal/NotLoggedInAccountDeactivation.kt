/*
 * Takes an authenticator id, which must be a non-null String or the cast throws. It copies the
 * card with that id and sends the copy, with null in place of a vault, to
 * loggedIn.getConfirmedAt.getConfirmedAt.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

/**
 * This class is private and should only be seen / called within the SDK code.
 */
internal class NotLoggedInAccountDeactivation(
    private val card: SmartCard,
    private val loggedIn: NotLoggedIn,
    private val card1: SmartCard,
    private val onSuccess: (SmartCard) -> Unit,
    private val onError: (SelvemexSDKError?) -> Unit
) : (Any?) -> Unit {
    override fun invoke(smartCardAuthenticatorId: Any?) {
        val smartCard = card.copy(smartCardAuthenticatorId = smartCardAuthenticatorId as String)
        // Arguments reach the update step in shifted order: its card is card1 here, and its card1
        // is the updated copy, so onSuccess receives that copy.
        loggedIn.getConfirmedAt.getConfirmedAt(
            smartCard,
            null,
            NotLoggedInAccountDeactivationUpdate(loggedIn, card1, onSuccess, smartCard, onError)
        )
    }
}

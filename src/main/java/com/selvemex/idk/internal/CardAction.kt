/*
 * Groups card events and card-related requests in one sealed hierarchy, so a when over CardAction
 * can cover every case.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal sealed class CardAction : AbstractBaseActivity() {
    object CardInserted : CardAction()
    object CardRemoved : CardAction()
    object CardReset : CardAction()
    object CardReadSuccess : CardAction()
    object CardReadError : CardAction()
    /**
     * Both the card and the PIN are nullable, so handlers must cope with either missing.
     */
    data class CheckAuthenticatorExpirationDate(
        val smartCard: SmartCard?,
        val pin: String?
    ) : CardAction()

    data class AuthenticatorUnlock(
        val smartCard: SmartCard?
    ) : CardAction()
}

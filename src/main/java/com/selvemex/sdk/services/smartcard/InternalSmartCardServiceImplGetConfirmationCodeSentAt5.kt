/*
 * Runs after deletion is confirmed: it removes the card with outer.card.id from the repository,
 * and InternalSmartCardServiceImplGetConfirmationCodeSentAt53 then ends the flow.
 */
package com.selvemex.sdk.services.smartcard

internal class InternalSmartCardServiceImplGetConfirmationCodeSentAt5(
    val outer: InternalSmartCardServiceImplGetConfirmationCodeSentAt
) : () -> Unit {

    override fun invoke() =
        outer.impl.smartCardRepository.deleteSmartCard(
            outer.card.id,
            InternalSmartCardServiceImplGetConfirmationCodeSentAt53(this)
        )
}

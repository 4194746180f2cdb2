/*
 * Drives smart card deletion once the payload to sign arrives. confirmSmartCardDeletion is called
 * with the card's authenticatorId. On success,
 * InternalSmartCardServiceImplGetConfirmationCodeSentAt5 deletes the card by id from the
 * repository and onDone runs. Confirmation errors go to
 * InternalSmartCardServiceImplGetConfirmationCodeSentAt3.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplGetConfirmationCodeSentAt(
    val impl: InternalSmartCardServiceImpl,
    val card: SmartCard,
    val onDone: () -> Unit,
    val payload: NotificationAction.DeleteSmartCard.SmartCardDeletionPayload,
    val onFailure: (SelvemexSDKError) -> Unit
) : (String?) -> Unit {

    override fun invoke(payloadToSign: String?) =
        if (payloadToSign == null) {
            // With no payload there is nothing to confirm, so the flow reports RemoteServiceError
            // without calling the confirmation service.
            onFailure(SelvemexSDKError.RemoteServiceError)
        } else {
            impl.confirmationService.confirmSmartCardDeletion(payloadToSign, card.authenticatorId, InternalSmartCardServiceImplGetConfirmationCodeSentAt5(this), InternalSmartCardServiceImplGetConfirmationCodeSentAt3(this))
        }
}

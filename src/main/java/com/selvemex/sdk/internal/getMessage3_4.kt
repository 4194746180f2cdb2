/*
 * Handles an error during smart card deletion. It maps the error and passes it, with the payload's
 * card, to message.getConfirmedAt. getMessage3_4_5 is the follow-up that hands the error to
 * onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction

internal class getMessage3_4(
    private val message: getMessage,
    private val payload: NotificationAction.DeleteSmartCard.SmartCardDeletionPayload,
    private val onError: (SelvemexSDKError) -> Unit,
) :
    Function1<SelvemexSDKError, Unit> {
    override fun invoke(error: SelvemexSDKError) {
        // When the mapping returns null the original error is kept, so a non-null error always
        // continues down the chain.
        val mappedError = getNotificationPhoneNumber.getConfirmationCodeSentAt(error) ?: error

        message.getConfirmedAt(mappedError, payload.smartCard, getMessage3_4_5(onError, mappedError))
    }
}

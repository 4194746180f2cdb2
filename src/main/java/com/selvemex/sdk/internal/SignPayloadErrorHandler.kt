/*
 * Handles a failed signing for the payload's smartcard by passing the resolved error and card to
 * updateOrDelete.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction

internal class SignPayloadErrorHandler(
    private val manager: SmartCardManager,
    private val payload: NotificationAction.SignWithSmartCard.SignPayload,
    private val onError: (SelvemexSDKError) -> Unit,
) : (SelvemexSDKError) -> Unit {

    override fun invoke(error: SelvemexSDKError) {
        // Falls back to the original error when no translation exists.
        val resolvedError = translateError(error) ?: error
        // onError is not called here directly; it runs only if updateOrDelete invokes the
        // ErrorFallbackCallback.
        manager.updateOrDelete(
            errorResult = resolvedError,
            oldSmartCard = payload.smartCard,
            allowRetryWithErrorResult = ErrorFallbackCallback(onError, resolvedError),
        )
    }
}

/*
 * Routes a signing failure to signMessages.onSignError with the payload's smart card, passing an
 * ErrorDispatchTask so that call decides when onError receives the error.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction

internal class SignErrorHandler internal constructor(
    internal val signMessages: SignMessages,
    internal val payload: NotificationAction.SignWithSmartCard.SignPayload,
    internal val onError: (SelvemexSDKError) -> Unit,
) : (SelvemexSDKError) -> Unit {
    internal fun handle(error: SelvemexSDKError) {
        val mapped = error.map()
        // A null from map() keeps the original error unchanged.
        val finalError = mapped ?: error
        signMessages.onSignError(finalError, payload.smartCard, ErrorDispatchTask(onError, finalError))
    }

    override fun invoke(error: SelvemexSDKError) {
        handle(error)
    }
}

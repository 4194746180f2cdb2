package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction

/**
 * Handles errors and reports them together with the payload's smart card.
 *
 * @param version The login manager.
 * @param payload Smart card login payload.
 * @param onError Callback for error reporting.
 */
internal class ErrorHandler(
    private val version: SmartCardLoginManager,
    private val payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
    private val onError: (SelvemexSDKError) -> Unit
) : (SelvemexSDKError) -> Unit {

    /**
     * Unwraps error and reports it via errorReporter, then passes it on to onError.
     */
    override fun invoke(error: SelvemexSDKError) {
        val reported = ErrorMapper.unwrap(error) ?: error
        SmartCardLoginManager.errorReporter(version).reportError(
            reported,
            payload.smartCard,
            ErrorReportAction(
                onError,
                reported
            )
        )
    }
}

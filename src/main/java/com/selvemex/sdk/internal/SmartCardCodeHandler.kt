/*
 * Receives the code entered for a smart-card login and submits it to the smart-card service.
 * LoginStateAction handles completion and ErrorCallbackHandler handles failures.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.NotificationAction

internal class SmartCardCodeHandler(
    private val payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
    private val version: LoginManager,
    private val onError: (SelvemexSDKError) -> Unit,
    private val onState: (LoginState) -> Unit,
) : (String?) -> Unit {
    private fun handleCode(value: String?) {
        // Both the code and the payload's authenticator id must be present. If either is null, the
        // login fails as a remote service error and nothing is sent to the service.
        if (value == null || payload.smartCard.authenticatorId == null) {
            onError(SelvemexSDKError.RemoteServiceError)
            return
        }
        version.smartCardService().update(
            loginId = payload.loginId,
            authenticatorId = payload.smartCard.authenticatorId,
            code = value,
            validate = true,
            onComplete = LoginStateAction(
                payload,
                version,
                onState,
                onError,
            ),
            onError = ErrorCallbackHandler(
                onError,
            ),
        )
    }

    override fun invoke(p1: String?) = handleCode(p1)
}

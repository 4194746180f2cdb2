package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.NotificationAction

/**
 * Finishes the login when the payload belongs to the current login.
 *
 * @param payload Smart card login payload.
 * @param version The login manager.
 * @param onResult Callback for login state result.
 * @param onError Callback for error reporting.
 */
internal class LoginStateAction(
    private val payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
    private val version: SmartCardLoginManager,
    private val onResult: (LoginState) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : () -> Unit {
    /**
     * Finishes the current login, or reports the login as validated.
     */
    override fun invoke() {
        if (payload.loginId == SmartCardLoginManager.currentLoginId(version)) {
            SmartCardLoginManager.finishLogin(version, onResult, onError)
        } else {
            onResult(LoginState.Validated)
        }
    }
}

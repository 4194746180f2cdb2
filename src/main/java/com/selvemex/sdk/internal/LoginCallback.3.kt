/*
 * LoginCallback continues login for one authenticator. Smart-card authenticators go to
 * LoginFlow.loginWithSmartCard with the same callbacks, and all others are reported to onLogin as
 * TwoFactorValidationRequired.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState

internal class LoginCallback(
    private val authenticator: Authenticator,
    private val version: LoginFlow,
    private val onLogin: (LoginState) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : () -> Unit {
    /**
     * The branch's result is returned as is, and invoke exposes this as a no-argument function.
     */
    fun proceed() =
        if (authenticator.isSmartCard()) {
            LoginFlow.loginWithSmartCard(version, authenticator, onLogin, onError)
        } else {
            onLogin(LoginState.TwoFactorValidationRequired(authenticator))
        }

    override operator fun invoke() = proceed()
}

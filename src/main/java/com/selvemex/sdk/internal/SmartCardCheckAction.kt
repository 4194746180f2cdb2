/*
 * Picks the next login step once a smart card has been confirmed: smart-card authenticators begin
 * a smart-card login, and others report that two-factor validation is required.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState

internal class SmartCardCheckAction(
    private val authenticator: Authenticator,
    private val version: LoginManager,
    private val onState: (LoginState) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit,
) : () -> Unit {
    private fun checkSmartCard() {
        when {
            // Unlike AuthenticatorLoginAction, this class keeps no reference to the task that
            // startSmartCardLogin returns.
            authenticator.isSmartCard -> version.startSmartCardLogin(
                authenticator,
                onState,
                onError,
            )
            else -> onState(LoginState.TwoFactorValidationRequired(authenticator))
        }
    }

    override fun invoke() {
        checkSmartCard()
    }
}

/*
 * Chooses the next login step for an authenticator when invoked as a no-argument callback: it
 * either starts a smart-card login or reports that two-factor validation is required.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SDKTask
import kotlin.jvm.internal.Ref

internal class AuthenticatorLoginAction(
    private val authenticator: Authenticator,
    private val task: Ref.ObjectRef<SDKTask?>,
    private val version: LoginManager,
    private val onState: (LoginState) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit,
) : () -> Unit {
    private fun handleLogin() {
        when {
            authenticator.isSmartCard -> {
                // The returned task goes into the shared reference so that a cancel action holding
                // the same reference can stop this login. The other branch starts no task and
                // leaves the reference as it was.
                task.element = version.startSmartCardLogin(
                    authenticator,
                    onState,
                    onError,
                )
            }
            else -> onState(LoginState.TwoFactorValidationRequired(authenticator))
        }
    }

    override fun invoke() {
        handleLogin()
    }
}

/*
 * Turns each login state into a one-shot unlock event on the view model. Success or Validated
 * become TimedOut, TermsAgreementRequired becomes Failed, and AccountDeactivated becomes Idle. Any
 * other state is reported as an SDK RemoteServiceError.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockViewModel
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState

internal class UnlockLoginStateHandler(
    private val viewModel: AuthenticatorUnlockViewModel
) : (LoginState) -> Unit {

    override fun invoke(loginState: LoginState) {
        viewModel.events.value = OneShotEvent(
            when (loginState) {
                is LoginState.Success, is LoginState.Validated -> UnlockResult.TimedOut
                is LoginState.TermsAgreementRequired -> UnlockResult.Failed
                is LoginState.AccountDeactivated -> UnlockResult.Idle
                else -> UnlockResult.SDKError(SelvemexSDKError.RemoteServiceError)
            }
        )
    }
}

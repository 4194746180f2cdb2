/*
 * Routes the SDK's login state to the password screen. A plain Success runs the smart-card check
 * first, and every other state is posted at once.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.LoginOutcome3
import com.selvemex.sdk.LoginState
import kotlinx.coroutines.launch

internal class LoginStateHandler(viewModel: EnterPasswordViewModel) : (LoginState) -> Unit {
    private val viewModel: EnterPasswordViewModel = viewModel

    override operator fun invoke(loginState: LoginState) {
        // Migration required posts Idle. Success is launched in viewModelScope because the check
        // suspends, and the launch is cancelled if the view model is cleared. TwoFactorRequired
        // and any other state post Success carrying the state itself.
        if (loginState == LoginState.SuccessWithMigrationRequired) {
            this.viewModel.passwordState.postValue(EnterPasswordEvent.LoginEvent(LoginOutcome3.Idle))
        } else if (loginState == LoginState.Success) {
            this.viewModel.viewModelScope.launch {
                this@LoginStateHandler.viewModel.handleLoginSuccess(loginState)
            }
        } else if (loginState is LoginState.TwoFactorRequired) {
            this.viewModel.passwordState.postValue(EnterPasswordEvent.LoginEvent(LoginOutcome3.Success(loginState)))
        } else {
            this.viewModel.passwordState.postValue(EnterPasswordEvent.LoginEvent(LoginOutcome3.Success(loginState)))
        }
    }
}

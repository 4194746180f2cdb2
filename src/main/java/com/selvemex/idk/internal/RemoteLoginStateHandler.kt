/*
 * Turns each LoginState callback into a coroutine launched in the view model's viewModelScope.
 * That coroutine runs requestPushNotificationCoroutine with the Authenticator, the list and the
 * continuation captured at construction.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginViewModel
import com.selvemex.idk.workflow.locallogin.remotesmartcard.requestPushNotificationCoroutine
import com.selvemex.idk.workflow.locallogin.remotesmartcard.SmartCardLoginOutcome
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.LoginState
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

/**
 * Launches the handling coroutine for each received [LoginState].
 */
internal class RemoteLoginStateHandler(
	private val viewModel: RemoteSmartCardLoginViewModel,
	private val errorResponse: Authenticator,
	private val successResponse: List<Authenticator>,
	private val response: CancellableContinuation<SmartCardLoginOutcome>
) : (LoginState) -> Unit {

	override fun invoke(loginState: LoginState) {
		// launch returns at once, and the job is cancelled when the view model is cleared. Several
		// states start separate coroutines that share the one continuation.
		viewModel.viewModelScope.launch {
			requestPushNotificationCoroutine(
				viewModel,
				errorResponse,
				successResponse,
				response,
				loginState
			)
		}
	}

}

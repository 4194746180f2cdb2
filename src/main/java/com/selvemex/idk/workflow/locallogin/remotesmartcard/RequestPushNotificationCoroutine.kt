/*
 * Completes a pending smart-card login by resuming the caller's continuation with a success for
 * the given login state. The login status is resolved from the chosen authenticator and the list
 * of authenticators.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import com.selvemex.idk.internal.LoginOutcome3
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.LoginState
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestPushNotificationCoroutine(
    viewModel: RemoteSmartCardLoginViewModel,
    authenticator: Authenticator,
    authenticators: List<Authenticator>,
    continuation: CancellableContinuation<SmartCardLoginOutcome>,
    loginState: LoginState
) {
    viewModel.run {
        val smartCardLoginStatus = resolveLoginStatus(authenticator, authenticators)
        // A continuation can be resumed only once, so this call ends the suspended login.
        continuation.resume(
            SmartCardLoginOutcome.SmartCardLoginResult(LoginOutcome3.Success(loginState), smartCardLoginStatus)
        )
    }
}

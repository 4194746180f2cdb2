/*
 * Finishes a plain successful login. It suspends until the user service answers the smart-card
 * query through one of its two callbacks. It then posts Success with the login state when that
 * answer is true, or Idle otherwise.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import com.selvemex.idk.internal.LoginOutcome3
import com.selvemex.idk.internal.SdkErrorResumeFalse
import com.selvemex.idk.internal.SmartCardListCheckLambda
import com.selvemex.sdk.LoginState
import kotlin.coroutines.suspendCoroutine

internal suspend fun EnterPasswordViewModel.handleLoginSuccess(loginState: LoginState) {
    val hasSmartCards: Boolean = suspendCoroutine<Boolean> { continuation ->
        userService.getSmartCards(
            SmartCardListCheckLambda(continuation),
            SdkErrorResumeFalse(continuation)
        )
    }
    if (hasSmartCards) {
        passwordState.postValue(EnterPasswordEvent.LoginEvent(LoginOutcome3.Success(loginState)))
    } else {
        passwordState.postValue(EnterPasswordEvent.LoginEvent(LoginOutcome3.Idle))
    }
}

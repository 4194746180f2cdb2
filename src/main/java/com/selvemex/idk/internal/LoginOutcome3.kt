/*
 * States of a login attempt: idle, cancelled, success with its login state, invalid password with
 * an optional message, or an SDK error.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState

internal sealed class LoginOutcome3 {
    data class Success(val loginState: LoginState) : LoginOutcome3()
    data class InvalidPassword(val message: String?) : LoginOutcome3()
    data class SdkError(val error: SelvemexSDKError) : LoginOutcome3()
    object Cancelled : LoginOutcome3()
    object Idle : LoginOutcome3()
}

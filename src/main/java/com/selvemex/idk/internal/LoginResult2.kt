/*
 * Outcome of a login: either an SDK error or the resulting login state.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState

sealed class LoginResult2 {
    data class SDKError(val error: SelvemexSDKError) : LoginResult2()
    data class Result(val loginState: LoginState) : LoginResult2()
}

/*
 * Workflow events from the email screen: back, continue to login, or register the address.
 */
package com.selvemex.idk.authenticate.inputemail

import com.selvemex.sdk.LoginState

internal sealed class InputEmailEvent {
    object Back: InputEmailEvent()
    data class Login(val loginState: LoginState, val email: String): InputEmailEvent()
    data class Register(val email: String): InputEmailEvent()
}

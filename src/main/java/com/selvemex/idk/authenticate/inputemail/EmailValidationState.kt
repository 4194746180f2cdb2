/*
 * Outcomes of one email check: Empty and InvalidInput show a field error, LoginRequired and
 * RegisterRequired send a workflow event, and SDKError opens a dialog.
 */
package com.selvemex.idk.authenticate.inputemail

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState

internal sealed class EmailValidationState {
    object Empty: EmailValidationState()
    data class InvalidInput(val message: String): EmailValidationState()
    data class LoginRequired(val loginState: LoginState, val email: String): EmailValidationState()
    data class RegisterRequired(val email: String): EmailValidationState()
    data class SDKError(val error: SelvemexSDKError): EmailValidationState()
}

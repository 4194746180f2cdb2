/*
 * Outcome of accepting the terms: idle, accepted with a possibly null new login state, a form
 * error message, or an SDK error.
 */
package com.selvemex.idk.workflow.generic.terms

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState

sealed class TermsAcceptance() {
    object Idle : TermsAcceptance()

    data class Accepted(val newState: LoginState?) : TermsAcceptance()
    data class FormError(val message: String) : TermsAcceptance()
    data class SDKError(val error: SelvemexSDKError) : TermsAcceptance()
}

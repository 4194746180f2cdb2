/*
 * Registration version of the terms step: it overrides TermsViewModel's handleResult hook to send
 * the user's acceptance as a registerAccount request for the email given at construction. Outcomes
 * go back through the caller's continue callbacks.
 */
package com.selvemex.idk.workflow.register.terms

import com.selvemex.idk.internal.SelvemexErrorCallback
import com.selvemex.idk.internal.LoginStateCallbackInvoker
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.generic.terms.ContinueErrorCallback
import com.selvemex.idk.workflow.generic.terms.ContinueResultCallback
import com.selvemex.idk.workflow.generic.terms.TermsViewModel
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.RegistrationService
import com.selvemex.sdk.SDK

internal class RegisterTermsViewModel(
    private val email: String,
    private val registrationService: RegistrationService,
    sdk: SDK,
    loginService: LoginService,
    idkLogger: IDKLogger
) : TermsViewModel(sdk, loginService, idkLogger, RegisterTermsViewModel::class.java.name) {

    override fun handleResult(
        acceptance: Boolean,
        onSuccess: ContinueResultCallback,
        onFailure: ContinueErrorCallback
    ) {
        // The acceptance flag is passed as given, so false is sent too. onSuccess is reached
        // through LoginStateCallbackInvoker and onFailure through SelvemexErrorCallback.
        registrationService.registerAccount(
            email,
            acceptance,
            LoginStateCallbackInvoker(onSuccess),
            SelvemexErrorCallback(onFailure)
        )
    }
}

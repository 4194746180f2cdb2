/*
 * Accepts or declines the login terms by passing the user's choice to the login service's
 * consentTerms. The continue callbacks are wrapped in the login adapter types, and the SDK,
 * service and logger default to the shared instances.
 */
package com.selvemex.idk.workflow.locallogin.terms

import com.selvemex.idk.internal.ErrorCallbackAdapter2
import com.selvemex.idk.internal.LoginStateCallback2
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.generic.terms.ContinueErrorCallback
import com.selvemex.idk.workflow.generic.terms.ContinueResultCallback
import com.selvemex.idk.workflow.generic.terms.TermsViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.SDK

internal class LoginTermsViewModel(
    sdk: SDK = SelvemexSDK.getInstance(),
    loginService: LoginService = SelvemexSDK.getInstance().loginService,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
): TermsViewModel(
    sdk,
    loginService,
    idkLogger,
    LoginTermsViewModel::class.java.name,
) {

    /**
     * loginService is a member inherited from TermsViewModel, since constructor parameters are not
     * visible inside methods. The accepted flag is forwarded unchanged, and success and failure go
     * to separate wrapped callbacks.
     */
    override fun handleResult(
        accepted: Boolean,
        onSuccess: ContinueResultCallback,
        onFailure: ContinueErrorCallback
    ) {
        loginService.consentTerms(
            accepted,
            LoginStateCallback2(onSuccess),
            ErrorCallbackAdapter2(onFailure),
        )
    }
}

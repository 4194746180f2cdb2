/*
 * Sends the user's answer on updated terms to the login service. handleResult passes the accepted
 * flag to consentTerms, with the success callback wrapped in LoginStateCallback and the failure
 * callback in SelvemexErrorCallback. The no-argument constructor takes the SDK and login service
 * from the shared SelvemexSDK instance and the logger from ServicesInjector.
 */
package com.selvemex.idk.workflow.authenticate.updateterms

import com.selvemex.idk.internal.SelvemexErrorCallback
import com.selvemex.idk.internal.LoginStateCallback
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.generic.terms.ContinueErrorCallback
import com.selvemex.idk.workflow.generic.terms.ContinueResultCallback
import com.selvemex.idk.workflow.generic.terms.TermsViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.SDK

class UpdateTermsViewModel(sdk: SDK,
                           loginService: LoginService,
                           idkLogger: IDKLogger) : TermsViewModel(sdk, loginService, idkLogger, UpdateTermsViewModel::class.java.name) {

    constructor() : this(
            sdk = SelvemexSDK.getInstance(),
            loginService = SelvemexSDK.getInstance().loginService,
            idkLogger = ServicesInjector.lock.getInstance().logger)

    /**
     * Returns whatever consentTerms returns. The flag is not checked here, so both accepting and
     * declining go to the service.
     */
    override fun handleResult(accepted: Boolean,
                              onSuccess: ContinueResultCallback,
                              onFailure: ContinueErrorCallback) = loginService.consentTerms(
            accepted,
            LoginStateCallback(onSuccess),
            SelvemexErrorCallback(onFailure))
}

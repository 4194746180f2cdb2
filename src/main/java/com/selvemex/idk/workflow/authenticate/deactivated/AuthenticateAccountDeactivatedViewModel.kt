/*
 * Adapts the shared account-deactivated view model to the authenticate workflow, passing it this
 * class's name so its logging is tagged with this workflow.
 */
package com.selvemex.idk.workflow.authenticate.deactivated

import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.generic.accdeactivated.AccountDeactivatedViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService

class AuthenticateAccountDeactivatedViewModel internal constructor (
    loginService: LoginService,
    idkLogger: IDKLogger
) : AccountDeactivatedViewModel(loginService, idkLogger, AuthenticateAccountDeactivatedViewModel::class.java.name) {

    /**
     * No-argument constructor takes the login service and logger from the SDK and service
     * singletons.
     */
    @Suppress("unused")
    constructor() : this(
        loginService = SelvemexSDK.getInstance().loginService,
        idkLogger = ServicesInjector.lock.getInstance().logger
    )

}

/*
 * Adapts the shared account-reactivated view model to the authenticate workflow, tagging it with
 * this class's name.
 */
package com.selvemex.idk.workflow.authenticate.reactivated

import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.generic.reactivated.AccountReactivatedViewModel

class AuthenticateAccountReactivatedViewModel internal constructor(
    idkLogger: IDKLogger
) : AccountReactivatedViewModel(idkLogger, AuthenticateAccountReactivatedViewModel::class.java.name) {

    /**
     * Lets a default factory create it with the singleton logger.
     */
    @Suppress("unused")
    constructor() : this (
        idkLogger = ServicesInjector.lock.getInstance().logger
    )

}

/*
 * Specialises the generic account-deactivated view model for the local-login flow, passing its own
 * class name as the log tag.
 */
package com.selvemex.idk.workflow.locallogin.deactivated

import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.generic.accdeactivated.AccountDeactivatedViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService

@Suppress("WeakerAccess")
internal class LoginAccountDeactivatedViewModel(
  loginService: LoginService,
  idkLogger: IDKLogger
) : AccountDeactivatedViewModel(
  loginService,
  idkLogger,
  LoginAccountDeactivatedViewModel::class.java.name
) {
  /**
   * Takes the login service from the SDK singleton and the logger from ServicesInjector, for
   * callers that build it without arguments.
   */
  constructor() : this(SelvemexSDK.getInstance().loginService, ServicesInjector.lock.getInstance().logger)
}

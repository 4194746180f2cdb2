/*
 * Adapts the generic account-reactivated view model to the local-login flow, tagging its log
 * output with this class name.
 */
package com.selvemex.idk.workflow.locallogin.deactivated

import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.generic.reactivated.AccountReactivatedViewModel

/**
 * Needs only a logger; no login service is passed for the reactivated state.
 */
internal class LoginAccountReactivatedViewModel(
  idkLogger: IDKLogger
) : AccountReactivatedViewModel(idkLogger, LoginAccountReactivatedViewModel::class.java.name){
  /**
   * No-argument constructor, with the logger taken from ServicesInjector.
   */
  constructor() : this(ServicesInjector.lock.getInstance().logger)
}

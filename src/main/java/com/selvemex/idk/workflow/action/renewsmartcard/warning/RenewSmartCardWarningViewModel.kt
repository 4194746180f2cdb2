/*
 * Backs the smartcard renewal warning screen and carries no logic beyond logging. It holds a login
 * state holder and a breadcrumbs logging view-model. The breadcrumbs contract is delegated to that
 * view-model through Kotlin's by clause, and lifecycle events reach the same object through
 * dispatchLifecycleEvent.
 */
package com.selvemex.idk.workflow.action.renewsmartcard.warning

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.LoginRepositoryProvider
import com.selvemex.idk.internal.LoginStateHolder
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

/**
 * View-model for Warning message
 */
internal class RenewSmartCardWarningViewModel internal constructor(
  val renewSmartCardActionHandleService: LoginStateHolder,
  idkLogger: IDKLogger,
  val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(),
  BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
  LifecycleAwareViewModel {

  /**
   * Dependencies come from LoginRepositoryProvider and ServicesInjector, and the breadcrumbs tag
   * is this class's fully qualified name.
   */
  constructor(): this(
    renewSmartCardActionHandleService = LoginRepositoryProvider.loginRepository,
    idkLogger = ServicesInjector.lock.getInstance().logger,
    breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(ServicesInjector.lock.getInstance().logger,
      RenewSmartCardWarningViewModel::class.java.name )
  )

  override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
    breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
  }

}

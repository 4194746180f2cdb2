/*
 * Drives the screen where a user approves a sign-with-smartcard request. initApprovalFlow wraps
 * the request's notification message in a MainState.MainInfo and posts it to approvalResult for
 * observers. Breadcrumb logging is delegated to a breadcrumbs logging view-model, which also
 * receives lifecycle events.
 */
package com.selvemex.idk.workflow.action.sign.approval

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.MainState
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.NotificationAction

class SignRequestApproveViewModel internal constructor (
  idkLogger: IDKLogger,
  val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
): ViewModel(),
  BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
  LifecycleAwareViewModel {
  /**
   * The default constructor takes its logger from ServicesInjector and tags breadcrumbs with this
   * class's fully qualified name.
   */
  constructor(): this(
    idkLogger = ServicesInjector.lock.getInstance().logger,
    breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(ServicesInjector.lock.getInstance().logger, SignRequestApproveViewModel::class.java.name)
  )

  /**
   * Set by initApprovalFlow; observers see the request's message.
   */
  val approvalResult = MutableLiveData<MainState>()

  /**
   * Starts the approval of [action]: the screen shows the message of the sign request.
   */
  fun initApprovalFlow(action: NotificationAction.SignWithSmartCard) {
    // Setting value directly must happen on the main thread, and it replaces any earlier state.
    approvalResult.value = MainState.MainInfo(action.notificationMessage)
  }

  override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
    breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
  }
}

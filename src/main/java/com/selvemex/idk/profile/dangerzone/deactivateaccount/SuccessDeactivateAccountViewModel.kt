/*
 * Backs the screen shown after a successful deactivation; its only behaviour is breadcrumb
 * logging, which it delegates to a BreadcrumbsLoggingViewModel tagged with this class's name,
 * defaulting to the injected logger.
 */
package com.selvemex.idk.profile.dangerzone.deactivateaccount

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

class SuccessDeactivateAccountViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        SuccessDeactivateAccountViewModel::class.java.name,
    ),
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {
    /**
     * Needed because the lifecycle interface is not covered by the delegation clause; events reach
     * the same delegate that handles the contract calls.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}

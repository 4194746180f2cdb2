/*
 * Keeps no state of its own and relays every lifecycle event to a breadcrumbs logging helper whose
 * view name is this class's name.
 */
package com.selvemex.idk.workflow.action.nosignatures

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

/**
 * The logger default comes from the shared ServicesInjector instance; callers can inject their own
 * logger or helper instead.
 */
internal class NoMoreSignsAvailableViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger = idkLogger,
        viewName = NoMoreSignsAvailableViewModel::class.java.name
    )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}

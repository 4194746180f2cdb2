/*
 * Supplies the danger-zone screen with a ViewModel whose only behaviour is breadcrumb logging.
 * Every BreadcrumbsLoggingContract call is delegated to a BreadcrumbsLoggingViewModel tagged with
 * this class's name, and lifecycle events are forwarded to that same object.
 */
package com.selvemex.idk.profile.dangerzone

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

/**
 * idkLogger is a plain parameter, not a property, and is read only to build the default delegate,
 * so passing a delegate makes it irrelevant.
 */
class DangerZoneViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        DangerZoneViewModel::class.java.name,
    ),
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {
    /**
     * LifecycleAwareViewModel is implemented directly rather than through the by clause, so this
     * override is what routes events to the delegate.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}

/*
 * A ViewModel for the loading screen that keeps no state of its own. Breadcrumb logging calls are
 * delegated to a BreadcrumbsLoggingViewModel tagged with this class's name, and lifecycle events
 * go to that same object.
 */
package com.selvemex.idk.workflow

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

internal class WorkflowLoadingViewModel(
        idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
        private val breadcrumbs: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, WorkflowLoadingViewModel::class.java.name)
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbs, LifecycleAwareViewModel {

    /**
     * LifecycleAwareViewModel is outside the delegated contract, so this method forwards to
     * breadcrumbs by hand.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) = breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)
}

/*
 * Abstract base view model with no state of its own: breadcrumb logging is delegated to a
 * BreadcrumbsLoggingViewModel, and lifecycle events are forwarded to that same instance.
 */
package com.selvemex.idk.workflow.generic.reactivated

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger

abstract class AccountReactivatedViewModel(
    idkLogger: IDKLogger,
    viewName: String,
    private val breadcrumbs: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbs, LifecycleAwareViewModel {
    /**
     * Final so subclasses cannot route lifecycle events anywhere but the logging delegate.
     */
    final override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)

    /**
     * Lets callers skip building the breadcrumbs helper; it is made from the given logger and view
     * name.
     */
    constructor(idkLogger: IDKLogger, viewName: String) : this(
        idkLogger = idkLogger,
        viewName = viewName,
        breadcrumbs = BreadcrumbsLoggingViewModel(
            idkLogger = idkLogger,
            viewName = viewName,
        )
    )
}

/*
 * Holds no screen state of its own. It supplies breadcrumbs logging for the not-allowed screen by
 * delegating the logging contract to an inner breadcrumbs view model and forwarding lifecycle
 * events to it.
 */
package com.selvemex.idk.workflow.authenticate.notallowed

import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

internal class OperationNotAllowedViewModel internal constructor(
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    /**
     * No-argument constructor lets a default ViewModel factory create it, taking the logger from
     * the service singleton.
     */
    @Suppress("unused")
    constructor() : this(
        logger = ServicesInjector.lock.getInstance().logger
    )

    /**
     * Builds the breadcrumbs view model with the same logger and this class's name as its view
     * name.
     */
    private constructor(logger: IDKLogger) : this(
        idkLogger = logger,
        breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
            idkLogger = logger,
            viewName = OperationNotAllowedViewModel::class.java.name
        )
    )

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}

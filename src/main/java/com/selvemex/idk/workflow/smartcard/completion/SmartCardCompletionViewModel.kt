/*
 * Holds no state of its own and forwards every lifecycle event to a breadcrumbs logging helper. By
 * default that helper is built from the injected logger and this class's name. Both constructor
 * parameters have defaults, so the view model can be created without arguments. The logger default
 * is only used when no helper is passed.
 */
package com.selvemex.idk.workflow.smartcard.completion

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

internal class SmartCardCompletionViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLogging: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, SmartCardCompletionViewModel::class.java.name),
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
    }
}

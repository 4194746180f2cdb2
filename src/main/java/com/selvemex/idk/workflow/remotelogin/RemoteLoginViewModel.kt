/*
 * Remote login view model. WorkflowViewModel runs the given RemoteLoginStepMachine, and
 * breadcrumbs logging is delegated to the helper, which also receives lifecycle events. The
 * idkLogger parameter is accepted but not read here.
 */
package com.selvemex.idk.workflow.remotelogin

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.RemoteLoginStepMachine
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowViewModel

internal class RemoteLoginViewModel(
    stateMachine: RemoteLoginStepMachine,
    @Suppress("UNUSED_PARAMETER")
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : WorkflowViewModel(
    stateMachine
),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    /**
     * Calls the inherited reset() during construction, so the step machine is reset before the
     * activity attaches its observers.
     */
    init {
        reset()
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}

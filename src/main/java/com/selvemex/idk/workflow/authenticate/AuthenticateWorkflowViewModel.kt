/*
 * Drives the authenticate flow through the WorkflowViewModel base over the given
 * SmartCardStateMachine, sending logging and lifecycle calls to the injected breadcrumb helper.
 */
package com.selvemex.idk.workflow.authenticate

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.SmartCardStateMachine
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowViewModel

internal class AuthenticateWorkflowViewModel(
        stateMachine: SmartCardStateMachine,
        idkLogger: IDKLogger,
        val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : WorkflowViewModel(stateMachine), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
        LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    /**
     * reset() runs once at construction, before the activity attaches its LiveData observers.
     */
    init {
        reset()
    }
}

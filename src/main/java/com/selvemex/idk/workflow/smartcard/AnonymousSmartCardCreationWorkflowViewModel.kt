/*
 * Runs the smart-card state machine through WorkflowViewModel. Breadcrumb logging and lifecycle
 * handling are delegated to the supplied BreadcrumbsLoggingViewModel, so both interfaces share one
 * instance.
 */
package com.selvemex.idk.workflow.smartcard

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.SmartCardCreationStateMachine
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowViewModel

internal class AnonymousSmartCardCreationWorkflowViewModel(
    stateMachine: SmartCardCreationStateMachine,
    idkLogger: IDKLogger,
    private val breadcrumbsLogging: BreadcrumbsLoggingViewModel
) : WorkflowViewModel(stateMachine),
    BreadcrumbsLoggingContract by breadcrumbsLogging,
    LifecycleAwareViewModel by breadcrumbsLogging {
    /**
     * Runs once per construction, which happens on the activity's first access to the view model
     * and before any observer is attached.
     */
    init {
        reset()
    }
}

/*
 * Binds a StepStateMachine2 to the shared workflow view-model logic and forwards the breadcrumbs
 * and lifecycle interfaces to one BreadcrumbsLoggingViewModel. It calls reset() once per instance.
 * stateMachine stays readable so the activity can get lastSolutionSucceeded.
 */
package com.selvemex.idk.workflow.dangerzone

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.StepStateMachine2
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowViewModel

internal class DangerZoneViewModel(
    internal val stateMachine: StepStateMachine2,
    idkLogger: IDKLogger,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : WorkflowViewModel(stepStateMachine = stateMachine),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    init {
        reset()
    }
}

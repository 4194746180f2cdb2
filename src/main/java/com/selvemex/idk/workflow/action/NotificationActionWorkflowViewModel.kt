/*
 * Adapts the generic WorkflowViewModel to notification actions, with the StepStateMachine built
 * from the activity's Intent driving the steps. Breadcrumb logging is delegated to the
 * BreadcrumbsLoggingViewModel it is given. reset is called once in init, before the activity
 * attaches its observers.
 */
package com.selvemex.idk.workflow.action

import com.selvemex.idk.base.viewmodel.LifecycleEvent

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.StepStateMachine
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowViewModel

internal class NotificationActionWorkflowViewModel(
    stateMachine: StepStateMachine, idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) :
    WorkflowViewModel(stateMachine), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    init {
        reset()
    }

    /** Lifecycle events go to the breadcrumbs logger, as in the other workflow view models. */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
}

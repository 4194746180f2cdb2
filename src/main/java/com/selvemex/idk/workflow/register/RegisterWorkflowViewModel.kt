/*
 * Runs the registration workflow on SmartCardCreationStateMachine2 and logs out through
 * loginService whenever the state turns ready. Lifecycle events go only to the breadcrumbs logger.
 */
package com.selvemex.idk.workflow.register

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ActionEventCollector
import com.selvemex.idk.internal.SmartCardCreationStateMachine2
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowState
import com.selvemex.idk.workflow.WorkflowViewModel
import com.selvemex.sdk.LoginService
import kotlinx.coroutines.launch

internal class RegisterWorkflowViewModel(
    stepStateMachine: SmartCardCreationStateMachine2,
    idkLogger: IDKLogger,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
    val loginService: LoginService
) : WorkflowViewModel(stepStateMachine), BreadcrumbsLoggingContract,
    LifecycleAwareViewModel {

    val breadcrumbs = breadcrumbsLoggingViewModel

    /**
     * Collection is launched before reset() runs, and asFlow also delivers the current state value
     * when collection starts.
     */
    init {
        observeActionEvents()
        reset()
    }

    private fun observeActionEvents() {
        viewModelScope.launch {
            // Collects for the view model's lifetime. LogoutCollector, wrapped by
            // ActionEventCollector, calls loginService.logout() for each ReadyState it receives.
            stateLiveData
                .asFlow()
                .collect(ActionEventCollector<WorkflowState.ReadyState>(LogoutCollector(this@RegisterWorkflowViewModel)))
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)
    }
}

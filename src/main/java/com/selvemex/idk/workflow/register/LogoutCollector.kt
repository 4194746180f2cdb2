package com.selvemex.idk.workflow.register

import com.selvemex.idk.workflow.WorkflowState
import kotlinx.coroutines.flow.FlowCollector

// Logs out through the login service for every collected ready state.
internal class LogoutCollector(private val model: RegisterWorkflowViewModel) :
    FlowCollector<WorkflowState.ReadyState> {

    /**
     * The value is ignored. Every ready state emitted triggers one logout call.
     */
    override suspend fun emit(value: WorkflowState.ReadyState) {
        model.loginService.logout()
    }
}

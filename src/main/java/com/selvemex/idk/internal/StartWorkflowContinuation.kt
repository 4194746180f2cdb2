package com.selvemex.idk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.startWorkflowContinuation(
    stepWrapper: SuspendSource,
    callbacks: WorkflowCoordinator,
    request: Marker,
) {
    try {
        callbacks.stepStateMachine.onStepResult(request, stepWrapper.fetch())
        callbacks.handleStepState()
    } catch (e: Exception) {
        when (e) {
            is ExchangeException.TimeoutException -> {
                callbacks.store?.clear()
                this@startWorkflowContinuation.coroutineContext.cancel()
                callbacks.workflowListener.onTimeout()
            }
            is ExchangeException.DefaultExchangeException -> {
                if (callbacks.stepStateMachine.onStepFailed(request)) {
                    callbacks.handleStepState()
                } else {
                    callbacks.store?.clear()
                    this@startWorkflowContinuation.coroutineContext.cancel()
                    callbacks.workflowListener.onFailure()
                }
            }
            else -> {
                throw e
            }
        }
    }
}

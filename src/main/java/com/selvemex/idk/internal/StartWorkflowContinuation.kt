/*
 * Runs one workflow step. It fetches the solution from stepWrapper, passes it with the request to
 * the step navigator, and then lets the coordinator act on the new step state. On a timeout it
 * clears stored bitmaps, cancels this scope and restarts the workflow listener. On a default
 * exchange failure it tries to go back a step; if it cannot, it clears bitmaps, cancels the scope
 * and stops the listener.
 */
package com.selvemex.idk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun CoroutineScope.startWorkflowContinuation(
    stepWrapper: SuspendSource2<*, Any>,
    callbacks: WorkflowCoordinator,
    request: Step,
) {
    try {
        @Suppress("UNCHECKED_CAST")
        (callbacks.stepStateMachine as StepNavigator<Step, Solution>).handleStep(request, stepWrapper.fetch() as Solution)
        callbacks.handleStepState()
    } catch (e: Exception) {
        when (e) {
            is ExchangeException.TimeoutException -> {
                callbacks.bitmapStore?.clear()
                this@startWorkflowContinuation.coroutineContext.cancel()
                callbacks.workflowManagerListener.start()
            }
            is ExchangeException.DefaultExchangeException -> {
                @Suppress("UNCHECKED_CAST")
                if ((callbacks.stepStateMachine as StepNavigator<Step, Solution>).goBack(request)) {
                    callbacks.handleStepState()
                } else {
                    callbacks.bitmapStore?.clear()
                    this@startWorkflowContinuation.coroutineContext.cancel()
                    callbacks.workflowManagerListener.stop()
                }
            }
            else -> {
                // Any other exception propagates unchanged to the caller.
                throw e
            }
        }
    }
}

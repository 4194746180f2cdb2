/*
 * Awaits one solution from a freshly created inner workflow and passes it to onSolution. A timeout
 * resets callback, a default exchange error calls onBack, and other exceptions are rethrown.
 */
package com.selvemex.idk.internal

internal suspend fun <T : Solution, U : Solution> solveWorkflow(
    workflow: WorkflowWrapper<U, T>,
    callback: ResultHolder<U>,
) {
    val innerWorkflow = workflow.createWorkflow()
    try {
        val solution = innerWorkflow.awaitOnce()
        workflow.onSolution(callback, solution)
    } catch (e: Exception) {
        when (e) {
            is WorkflowException.TimeoutException -> callback.reset()
            is WorkflowException.DefaultExchangeException -> callback.onBack()
            else -> throw e
        }
    }
}

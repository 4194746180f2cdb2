/*
 * Either idle or success, where success carries the produced step solution.
 */
package com.selvemex.idk.internal

internal sealed class WorkflowResult {
    object Idle : WorkflowResult()
    data class Success(val solution: StepSolution) : WorkflowResult()
}

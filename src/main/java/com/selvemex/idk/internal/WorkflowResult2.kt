/*
 * Sealed result type whose single case wraps a cancel step solution.
 */
package com.selvemex.idk.internal

internal sealed class WorkflowResult2 {
    internal data class Success(val solution: StepSolution.CancelSolution) : WorkflowResult2()
}

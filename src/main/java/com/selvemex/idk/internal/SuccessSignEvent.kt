/*
 * Holds a completed workflow state as one event value with value-based equality.
 */
package com.selvemex.idk.internal

internal data class SuccessSignEvent(
    val solution: WorkflowState.Completed
)

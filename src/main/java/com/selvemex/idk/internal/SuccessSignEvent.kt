package com.selvemex.idk.internal

/**
 * Data class, so two events are equal when their completed states are equal.
 */
data class SuccessSignEvent(
    val solution: WorkflowState.Completed
)

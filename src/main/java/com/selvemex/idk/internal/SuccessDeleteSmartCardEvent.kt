package com.selvemex.idk.internal

/**
 * Wraps a StepSolution.CancelSolution as an event value; equality compares that solution.
 */
internal data class SuccessDeleteSmartCardEvent(val solution: StepSolution.CancelSolution)

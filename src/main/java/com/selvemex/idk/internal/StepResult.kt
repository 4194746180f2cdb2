package com.selvemex.idk.internal

/**
 * The possible results of a step.
 */
internal sealed interface StepResult {
  /**
   * Only Success carries a value; Pending and Dismissed are single shared objects.
   */
  data class Success(val solution: LoginOutcome.Result) : StepResult
  object Pending : StepResult
  object Dismissed : StepResult
}

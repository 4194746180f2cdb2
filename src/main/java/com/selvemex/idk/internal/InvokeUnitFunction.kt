package com.selvemex.idk.internal

/**
 * Runs the wrapped action.
 */
internal class InvokeUnitFunction(private val action: () -> Unit) : () -> Unit {
  /**
   * Runs the wrapped action on every call and keeps no result.
   */
  override fun invoke() {
    action()
  }
}

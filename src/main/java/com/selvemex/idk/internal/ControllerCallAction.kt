/*
 * Each call forwards to the given EnterTotpFragment's onConfirm.
 */
package com.selvemex.idk.internal

internal class ControllerCallAction(
  private val controller: EnterTotpFragment
) : () -> Unit {

  override fun invoke() {
    controller.onConfirm()
  }
}

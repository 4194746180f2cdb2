package com.selvemex.idk.internal

/**
 * Back callback that forwards to onConfirm, keeping a strong reference to the fragment.
 */
internal class ActionInvoker(
  private val target: RegisterConfirmEmailFragment,
) : () -> Unit {

  override fun invoke() {
    target.onConfirm()
  }
}

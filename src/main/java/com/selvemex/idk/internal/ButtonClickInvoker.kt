/*
 * Adapts a no-argument callback into a call to the fragment's action method.
 */
package com.selvemex.idk.internal

/**
 * Invokes the presenter's action.
 */
internal class ButtonClickInvoker(private val presenter: EnterTotpFragment) : () -> Unit {
  override fun invoke() {
    presenter.action()
  }
}

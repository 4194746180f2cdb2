/*
 * Each call forwards to the fragment's view model onSendSms.
 */
package com.selvemex.idk.internal

internal class EnterSmsLaunchAction(
  private val fragment: EnterSmsFragment
) : () -> Unit {

  override fun invoke() {
    fragment.viewModel.onSendSms()
  }
}

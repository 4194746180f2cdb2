/*
 * Clears the fragment's error-shown flag before asking its view model to renew.
 */
package com.selvemex.idk.internal

internal class RenewReference(
    private val receiver: MessagingFragment
) : () -> Unit {
  override fun invoke() {
    receiver.errorShown = false
    receiver.viewModel.renew()
  }
}

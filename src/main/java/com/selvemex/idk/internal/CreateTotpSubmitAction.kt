/*
 * Each call asks the given activity's view model to run createTotp.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.views.totp.CreateTOTPActivity

internal class CreateTotpSubmitAction(
  private val activity: CreateTOTPActivity
) : () -> Unit {

  override fun invoke() {
    activity.viewModel.createTotp()
  }
}

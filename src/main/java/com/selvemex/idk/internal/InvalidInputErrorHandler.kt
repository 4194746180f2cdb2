package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.idk.workflow.authenticate.unlock.RetryClickRef
import com.selvemex.sdk.SelvemexSDKError

/**
 * Handler for the [SelvemexSDKError.InvalidInput] error.
 *
 * @param unlockWorkflow The [AuthenticatorUnlockFragment] that shows the cool-down dialog.
 */
internal class InvalidInputErrorHandler(private val unlockWorkflow: AuthenticatorUnlockFragment) : SdkErrorHandler2.ErrorHandler {
  /**
   * Opens the cooldown dialog when the input was invalid.
   */
  override fun canHandle(error: SelvemexSDKError): Boolean {
    // Any other error is left for the next handler.
    if (error !is SelvemexSDKError.InvalidInput) {
      return false
    }
    // Returning true means the cool-down dialog is already showing, with its retry bound to this
    // same fragment.
    unlockWorkflow.showCoolDownDialog(RetryClickRef(unlockWorkflow))
    return true
  }
}

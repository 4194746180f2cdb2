package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Only Idle means no problem. FormError carries text to show, and SDKError keeps the raw SDK
 * error.
 */
internal sealed class FormState {
  /**
   * Nothing is wrong, form is idle
   */
  internal object Idle : FormState()

  /**
   * Form is in an error state and should be able to describe it
   */
  internal data class FormError(val message: String) : FormState()

  /**
   * An error occurred during the attempt.
   */
  internal data class SDKError(val error: SelvemexSDKError) : FormState()
}

/*
 * Passes each error it receives to onFailure unchanged.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError

internal class InternalSmartCardServiceImplForwardFailure(
  private val onFailure: (SelvemexSDKError) -> Unit
) : (SelvemexSDKError) -> Unit {
  override fun invoke(error: SelvemexSDKError) {
    onFailure(error)
  }
}

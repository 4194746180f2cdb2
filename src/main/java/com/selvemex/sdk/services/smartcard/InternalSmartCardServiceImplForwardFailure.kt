package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexError

internal class InternalSmartCardServiceImplForwardFailure(
  private val onFailure: (SelvemexError) -> Unit
) : (SelvemexError) -> Unit {
  /**
   * Forwards the error unchanged to onFailure, adding no context.
   */
  override fun invoke(error: SelvemexError) {
    onFailure(error)
  }
}

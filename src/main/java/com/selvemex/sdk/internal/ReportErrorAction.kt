/*
 * Defers reporting a fixed SDK error: invoking it passes the stored error to onError.
 */
package com.selvemex.sdk.internal

internal class ReportErrorAction(
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit,
  private val error: com.selvemex.sdk.SelvemexSDKError
) : () -> Unit {
  override fun invoke() {
    onError.invoke(this.error)
  }
}

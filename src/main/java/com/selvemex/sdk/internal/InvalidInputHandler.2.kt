/*
 * Maps any Throwable to SelvemexSDKError.InvalidInput for onError, discarding the original
 * exception and its message.
 */
package com.selvemex.sdk.internal

internal class InvalidInputHandler(
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit,
) : (Throwable) -> Unit {
  override fun invoke(it: Throwable) = onError.invoke(com.selvemex.sdk.SelvemexSDKError.InvalidInput)
}

package com.selvemex.sdk.internal

import com.selvemex.sdk.LegacyDevice

internal class RetryCardAction(
  private val index: Int,
  private val list: List<String>,
  private val onDone: () -> Unit,
  private val device: LegacyDevice,
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit,
  private val owner: SelvemexSDKError.NotLoggedIn,
) : () -> Unit {
  override fun invoke() {
    // Continue with the next entry, or finish when the list is exhausted.
    val next = index + 1
    // With index 2 and a three-entry list, next is 3, getOrNull gives null and onDone runs.
    list.getOrNull(next)?.let { SelvemexSDKError.NotLoggedIn.AccountDeactivationPayload(owner, list, next, it, device, onDone, onError) }
      ?: onDone.invoke()
  }
}

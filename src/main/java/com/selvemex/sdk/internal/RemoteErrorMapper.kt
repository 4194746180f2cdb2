/*
 * Resolves an incoming SDK error, taking getInstance.getId's result unless it is null, and hands
 * it with the payload's card to owner.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.NotificationAction

internal class RemoteErrorMapper(
  private val owner: SelvemexSDKError.NotLoggedIn,
  private val payload: NotificationAction.DeleteSmartCard.SmartCardDeletionPayload,
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit,
) : (com.selvemex.sdk.SelvemexSDKError) -> Unit {
  override fun invoke(remoteError: com.selvemex.sdk.SelvemexSDKError) {
    val error = getInstance.getId(remoteError) ?: remoteError
    // The resolved error, not the raw one, goes both to getConfirmedAt and, through
    // ReportErrorAction, to onError.
    owner.getConfirmedAt(
      error,
      payload.smartCard,
      ReportErrorAction(onError, error)
    )
  }
}

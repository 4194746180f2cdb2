/*
 * Passes the card id to a call reached from owner; RunActionCallback then runs onDone on the reply
 * and ignores its value.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class DeleteCardAction(
  private val owner: SelvemexSDKError.NotLoggedIn,
  private val card: SmartCard,
  private val onDone: () -> Unit,
) : () -> Unit {
  override fun invoke() {
    SelvemexSDKError.NotLoggedIn.getConfirmedAt(owner).component1(card.id, RunActionCallback(onDone))
  }
}

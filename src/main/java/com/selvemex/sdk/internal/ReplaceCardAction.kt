/*
 * Passes an ACTIVE copy of the given card, reassigned to the stored userId, with vault to a call
 * from owner; SaveNewCardCallback handles the Boolean reply.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class ReplaceCardAction(
  private val userId: String,
  private val owner: SelvemexSDKError.NotLoggedIn,
  private val onSaved: (SmartCard) -> Unit,
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit,
) : (SmartCard, SelvemexSDKError.ProductNotPurchased) -> Unit {
  override fun invoke(card: SmartCard, vault: SelvemexSDKError.ProductNotPurchased) {
    // copy() keeps every other constructor property of the incoming card.
    val copy = card.copy(
      state = SmartCard.State.ACTIVE,
      userId = userId,
    )
    SelvemexSDKError.NotLoggedIn.getConfirmedAt(owner)
      .component1(copy, vault, SaveNewCardCallback(onSaved, copy, onError))
  }
}

/*
 * Rebuilds a SmartCard as ACTIVE under the stored userId and passes it with vault to a call from
 * owner, which replies through SaveCardResultCallback.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class CopyCardAction(
  private val userId: String,
  private val owner: SelvemexSDKError.NotLoggedIn,
  private val onSaved: (SmartCard) -> Unit,
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit,
) : (SmartCard, SelvemexSDKError.ProductNotPurchased) -> Unit {
  override fun invoke(card: SmartCard, vault: SelvemexSDKError.ProductNotPurchased) {
    // Built field by field rather than with copy(), so any constructor parameter not listed here
    // takes its default value.
    val copy = SmartCard(
      id = card.id,
      description = card.description,
      type = card.type,
      state = SmartCard.State.ACTIVE,
      pseudonym = card.pseudonym,
      authenticatorId = card.authenticatorId,
      userId = userId
    )
    SelvemexSDKError.NotLoggedIn.getConfirmedAt(owner)
      .component1(copy, vault, SaveCardResultCallback(onSaved, copy, onError))
  }
}

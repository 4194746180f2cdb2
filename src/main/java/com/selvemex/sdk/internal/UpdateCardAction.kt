/*
 * Builds an ACTIVE SmartCard from the payload and passes it with vault to a call reached from
 * owner, which replies through SaveUpdatedCardCallback.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload

internal class UpdateCardAction(
  private val payload: SmartCardPayload,
  private val owner: SelvemexSDKError.NotLoggedIn,
  private val onSaved: (SmartCard) -> Unit,
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit
) : (SmartCard, SelvemexSDKError.ProductNotPurchased) -> Unit {
  override fun invoke(card: SmartCard, vault: SelvemexSDKError.ProductNotPurchased) {
    // Every field, including id and userId, comes from the payload; only state is forced to
    // ACTIVE, and unlisted constructor parameters take their defaults.
    val updatedCard = SmartCard(
      id = payload.smartCardId,
      description = payload.description,
      type = payload.type,
      state = SmartCard.State.ACTIVE,
      pseudonym = payload.pseudonym,
      authenticatorId = payload.authenticatorId,
      userId = payload.userId,
    )
    SelvemexSDKError.NotLoggedIn.getConfirmedAt(owner)
      .component1(updatedCard, vault, SaveUpdatedCardCallback(onSaved, updatedCard, onError))
  }
}

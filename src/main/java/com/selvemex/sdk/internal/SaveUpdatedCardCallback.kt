/*
 * Result callback for UpdateCardAction: true delivers the rebuilt card to onSaved; false passes a
 * failure message and onError to a_2.a.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class SaveUpdatedCardCallback(
  private val onSaved: (SmartCard) -> Unit,
  private val card: SmartCard,
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit
) : (Boolean) -> Unit {
  override fun invoke(saved: Boolean) {
    if (saved) onSaved.invoke(card)
    else a_2.a("Could not save SmartCard in database", onError)
  }
}

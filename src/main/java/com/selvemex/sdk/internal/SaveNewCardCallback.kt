/*
 * Same branching as SaveCardResultCallback: true forwards the card to onSaved, false sends the
 * fixed save-failure message with onError to a_2.a.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class SaveNewCardCallback(
  private val onSaved: (SmartCard) -> Unit,
  private val card: SmartCard,
  private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit,
) : (Boolean) -> Unit {
  override fun invoke(saved: Boolean) {
    if (saved) {
      onSaved.invoke(card)
    } else {
      a_2.a("Could not save SmartCard in database", onError)
    }
  }
}

/*
 * On true, passes the stored card to onSaved; on false, hands a fixed message and onError to a_2.a
 * instead.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class SaveCardResultCallback(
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

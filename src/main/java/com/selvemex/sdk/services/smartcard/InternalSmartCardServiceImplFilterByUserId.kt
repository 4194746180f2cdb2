/*
 * Keeps the smart cards whose internalUserId equals userId and passes them on, in their original
 * order; the result may be empty.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplFilterByUserId(
  private val onResult: (List<SmartCard>) -> Unit,
  private val userId: String
) : (List<SmartCard>) -> Unit {
  override fun invoke(smartcards: List<SmartCard>) {
    onResult(smartcards.filter { item ->
      item.internalUserId == userId
    })
  }
}

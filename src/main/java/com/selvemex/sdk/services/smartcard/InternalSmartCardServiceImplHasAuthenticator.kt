/*
 * Reports whether any smart card in the list has the given authenticatorId; an empty list yields
 * false.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplHasAuthenticator(
  private val authenticatorId: String,
  private val onResult: (Boolean) -> Unit
) : (List<SmartCard>) -> Unit {
  override fun invoke(smartcards: List<SmartCard>) {
    onResult(smartcards.firstOrNull { it.authenticatorId == authenticatorId } != null)
  }
}

/*
 * Reports through onResult whether any listed card has the given authenticatorId; an empty list
 * yields false.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class HasAuthenticatorCheck(
  private val onResult: (Boolean) -> Unit,
  private val authenticatorId: String,
) : (List<SmartCard>) -> Unit {
  override fun invoke(smartCards: List<SmartCard>) = onResult(smartCards.any { it.authenticatorId == authenticatorId })
}

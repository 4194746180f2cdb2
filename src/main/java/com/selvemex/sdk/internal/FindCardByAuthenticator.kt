/*
 * Passes onFound the first listed card whose authenticatorId matches, or null if none does,
 * including for an empty list.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class FindCardByAuthenticator(
  private val onFound: (SmartCard?) -> Unit,
  private val authenticatorId: String,
) : (List<SmartCard>) -> Unit {
  override fun invoke(cards: List<SmartCard>) {
    onFound(cards.firstOrNull { it.authenticatorId == authenticatorId })
  }
}

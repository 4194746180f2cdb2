/*
 * Decrypts the card's encryptedPin with an authenticated Cipher and passes the UTF-8 string to
 * onDecrypted; doFinal exceptions propagate uncaught.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import javax.crypto.Cipher

internal class DecryptPinAction(
  private val card: SmartCard,
  private val onDecrypted: (String) -> Unit,
) : (Cipher) -> Unit {
  override fun invoke(authenticatedCipher: Cipher) {
    onDecrypted(String(authenticatedCipher.doFinal(card.encryptedPin), Charsets.UTF_8))
  }
}

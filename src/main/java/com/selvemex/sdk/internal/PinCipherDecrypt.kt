/*
 * Takes a cipher after authentication, decrypts smartCard.encryptedPin with it, and passes the
 * PIN, decoded as UTF-8 text, to onPin.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import javax.crypto.Cipher

internal class PinCipherDecrypt(
    private val smartCard: SmartCard,
    private val onPin: (String) -> Unit,
) : (Cipher) -> Unit {
    override fun invoke(authenticatedCipher: Cipher) {
        val pin = String(authenticatedCipher.doFinal(smartCard.encryptedPin), Charsets.UTF_8)
        onPin(pin)
    }
}

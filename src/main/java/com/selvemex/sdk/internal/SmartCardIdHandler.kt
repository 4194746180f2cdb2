/*
 * Turns the smart card found for an authenticator into the next login step. A missing card or id
 * ends in an internal error; otherwise the card is confirmed with the smart-card service for the
 * current account, and SmartCardCheckAction runs next.
 */
package com.selvemex.sdk.internal

import android.view.ViewConfiguration
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState

internal class SmartCardIdHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val version: LoginManager,
    private val authenticator: Authenticator,
    private val onState: (LoginState) -> Unit,
) : (SmartCardInfo?) -> Unit {
    private fun handleSmartCard(card: SmartCardInfo?) {
        // A null card and a card with a null id both take this branch, and the return stops the
        // confirm call from running.
        val sCard = card?.id ?: run {
            onError(
                SelvemexSDKError.InternalError(
                    decode("", ViewConfiguration.getPressedStateDuration() shr 16).intern(),
                ),
            )
            return
        }

        version.smartCardService().confirmSmartCard(
            version.accountId(),
            authenticator.id,
            sCard,
            SmartCardCheckAction(authenticator, version, onState, onError),
            onError,
        )
    }

    override fun invoke(p1: SmartCardInfo?) = handleSmartCard(p1)

    private companion object {
        private const val CIPHER_KEY = 6057026191359744622L

        // Decodes an encoded string literal with the shared cipher state
        private fun decode(encoded: String, length: Int): String {
            val chars = encoded.toCharArray()
            // cursor and step are shared companion fields, so the lock keeps concurrent decodes
            // from interleaving their writes to them.
            synchronized(EvidenceMethod.Companion.lock) {
                val decoded = EvidenceMethod.Companion.expand(CIPHER_KEY, chars, length)
                EvidenceMethod.Companion.cursor = 4
                // The first four chars act as a key. Each later char is XORed with key char cursor
                // % 4 and with step times CIPHER_KEY, where step counts from zero at index 4. The
                // returned string then drops those four key chars.
                while (EvidenceMethod.Companion.cursor < decoded.size) {
                    val cursor = EvidenceMethod.Companion.cursor
                    EvidenceMethod.Companion.step = cursor - 4
                    decoded[cursor] = (
                        decoded[cursor].code.toLong() xor
                            decoded[cursor % 4].code.toLong() xor
                            (EvidenceMethod.Companion.step.toLong() * CIPHER_KEY)
                        ).toInt().toChar()
                    EvidenceMethod.Companion.cursor++
                }
                return String(decoded, 4, decoded.size - 4)
            }
        }
    }
}

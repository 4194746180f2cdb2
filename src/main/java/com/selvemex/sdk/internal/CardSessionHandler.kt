/*
 * Handles the outcome of a card login. When the session carries an id, it asks the manager's root
 * checker to verify that id against the current login id and the authenticator's id, passing
 * success to a RootCheckCallback and failures to onError. When the session or its id is null, it
 * reports an InternalError whose message comes from decode. decode locks on StringCipherState.lock
 * because its loop counter and last value live in the shared StringCipherState fields.
 */
package com.selvemex.sdk.internal

import android.os.Process
import android.os.SystemClock
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import kotlin.math.sign

/**
 * Verifies the smart card session for the current login.
 *
 * @param onError Callback for error reporting.
 * @param version The login manager.
 * @param authenticator The authenticator instance.
 * @param onResult Callback for login result.
 */
internal class CardSessionHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val version: SmartCardLoginManager,
    private val authenticator: Authenticator,
    private val onResult: (LoginState) -> Unit
) : (CardSession?) -> Unit {
    /**
     * Verifies the session, or reports an internal error when there is no session id.
     */
    override fun invoke(session: CardSession?) {
        // A null session and a session with a null id both end up in the run branch below.
        session?.id?.let { sessionId ->
            SmartCardLoginManager.rootChecker(version).verify(
                SmartCardLoginManager.currentLoginId(version),
                authenticator.id,
                sessionId,
                RootCheckCallback(authenticator, version, onResult, onError),
                onError
            )
        } ?: run {
            // The key and shift for decode are computed fresh on each call from the calling
            // thread's priority and the sign of the elapsed-realtime clock.
            val key = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
            val shift = -2124346493 - SystemClock.elapsedRealtimeNanos().sign
            onError(
                SelvemexSDKError.InternalError(
                    decode(key, "", "\u0000\u0000\u0000\u0000", "", shift).intern()
                )
            )
        }
    }

    private companion object {
        private const val XOR_MASK_LONG = 0L
        private const val XOR_MASK_INT = 1678353739
        private const val XOR_MASK_CHAR = '\u0000'

        /**
         * Decodes an obfuscated string; the state shared in [StringCipherState] is guarded by its lock.
         */
        fun decode(key: Char, seed: String, state: String, data: String, shift: Int): String {
            val dataChars = data.toCharArray()
            val stateChars = state.toCharArray()
            val seedChars = seed.toCharArray()
            val result: String
            // The lock is held for the whole loop because index and lastChar are shared, so a
            // concurrent call would otherwise move the counter partway through.
            synchronized(StringCipherState.lock) {
                val mixed = seedChars.clone()
                val carry = stateChars.clone()
                mixed[0] = (key.code xor mixed[0].code).toChar()
                carry[2] = (carry[2].code + shift).toChar()
                val length = dataChars.size
                val output = CharArray(length)
                // The shared index must be reset here, since an earlier call leaves it at that
                // call's data length.
                StringCipherState.index = 0
                while (true) {
                    val index = StringCipherState.index
                    if (index >= length) {
                        break
                    }
                    // Four state slots are used in turn. Each step reads the carry two slots ahead
                    // and rewrites the slot just behind; for example, index 1 reads carry[3] and
                    // writes slot 0.
                    val nextSlot = (index + 2) % 4
                    val prevSlot = (index + 3) % 4
                    val product = mixed[index % 4].code * 32718
                    val carried = carry[nextSlot]
                    // The next value is (mixed × 32718 + carry) mod 65535. The line below stores
                    // the quotient of a similar sum as the new carry, using the previous slot's
                    // mixed value.
                    val next = ((product + carried.code) % 65535).toChar()
                    StringCipherState.lastChar = next
                    carry[prevSlot] = ((mixed[prevSlot].code * 32718 + carried.code) / 65535).toChar()
                    mixed[prevSlot] = next
                    val current = StringCipherState.index
                    // The generated value is XORed with the data char and the three mask
                    // constants, then narrowed through Int back to a Char.
                    output[current] = ((next.code xor dataChars[current].code).toLong() xor XOR_MASK_LONG
                            xor XOR_MASK_INT.toLong() xor XOR_MASK_CHAR.code.toLong()).toInt().toChar()
                    StringCipherState.index = current + 1
                }
                result = String(output)
            }
            return result
        }
    }
}

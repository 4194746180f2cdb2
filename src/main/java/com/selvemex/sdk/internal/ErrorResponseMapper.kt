/*
 * Maps a failed API response code and its verification list to one SelvemexSDKError and reports it
 * through onError; 403 and 422 are looked at further by verification type, and the ids those
 * checks compare against are rebuilt at run time by decode.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorResponseMapper(
        private val onError: (SelvemexSDKError) -> Unit
) : (Int, List<Verification>) -> Unit {

   override fun invoke(responseCode: Int, errors: List<Verification>) {
        handleErrors(responseCode, errors)
    }

    private fun handleErrors(responseCode: Int, errors: List<Verification>) {
        val error = when (responseCode) {
            401 -> SelvemexSDKError.NotLoggedIn
            // Checks run in order and the first hit wins: a 422 with both a
            // DeactivatedVerification and a NumberVerification, and no matching NameVerification,
            // gives InvalidState, not ProductNotPurchased; if nothing matches, the result is
            // RemoteServiceError.
            403, 422 ->
                if (errors.any { it is NameVerification && it.id == decode(19, '\uffff', 6) })
                    SelvemexSDKError.NotLoggedIn
                else if (errors.any { it is DeactivatedVerification })
                    SelvemexSDKError.InvalidState(decode(40, '\u0000', 25))
                else if (errors.any { it is NumberVerification })
                    SelvemexSDKError.ProductNotPurchased
                else if (errors.any { it is NameVerification && it.id == decode(27, '\u0000', 66) })
                    SelvemexSDKError.InvalidState(decode(61, '\u5882', 93))
                else SelvemexSDKError.RemoteServiceError
            404 -> SelvemexSDKError.NotFound
            else -> SelvemexSDKError.RemoteServiceError
        }
        onError(error)
    }

    private companion object {
        // Encoded character table and key for the strings above.
        private val TABLE = charArrayOf()
        private const val KEY = 8414498971887545076L

        // Decodes `length` characters of TABLE starting at `offset`.
        fun decode(length: Int, seed: Char, offset: Int): String {
            val chars = CharArray(length)
            for (i in 0 until length) {
                // Each character is the table entry XOR the index times KEY (a Long product that
                // wraps on overflow) XOR the seed, and toChar keeps only the low 16 bits.
                chars[i] = (TABLE[offset + i].code.toLong() xor (i * KEY) xor seed.code.toLong()).toInt().toChar()
            }
            return String(chars)
        }
    }
}

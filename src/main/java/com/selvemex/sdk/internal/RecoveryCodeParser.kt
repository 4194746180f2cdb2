/*
 * Acts as a PayloadVerifier for signed tokens: parse wraps the token string in a
 * SelvemexJWTDecoder and yields null when decoding fails, and verify checks that decoded payload
 * against a public key given as a Base64 string. verify first turns the key string into an RSA key
 * through publicKeyOf, then asks a SelvemexRsaAlgorithm to check the payload and maps any
 * exception from that check to false. Each method also advances its own companion counters seed
 * and index modulo 128; these are separate from those of other classes. The key-algorithm name
 * comes from decode, which works like the grid decoder elsewhere but with a width of 6.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import android.util.Base64
import android.view.ViewConfiguration
import com.auth0.jwt.exceptions.JWTDecodeException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import com.auth0.jwt.interfaces.DecodedJWT as CachedPayload
import com.selvemex.sdk.jwt.SelvemexJWTDecoder
import com.selvemex.sdk.jwt.SelvemexRsaAlgorithm

internal class RecoveryCodeParser : PayloadVerifier {
    override fun parse(token: String): CachedPayload? {
        var state: CachedPayload? = null
        try {
            // A JWTDecodeException is swallowed, so an undecodable token leaves state null rather
            // than throwing.
            state = SelvemexJWTDecoder(token)
        } catch (e: JWTDecodeException) {
        }
        // The parity of index + 43 decides whether state is returned.
        val size: Int = index + 43
        seed = size % 128
        if (size % 2 == 0) {
            return state
        }
        throw NullPointerException()
    }

    override fun verify(payload: CachedPayload, key: String): Boolean {
        // The cast throws ClassCastException if the generated key is not an RSA key. It runs
        // before the try, so such errors and any error from publicKeyOf propagate to the caller
        // instead of yielding false.
        val publicKey = publicKeyOf(key) as RSAPublicKey
        // The key is handed to providerForKeys, and its result becomes the provider of the
        // algorithm that performs the check.
        val algorithm = SelvemexRsaAlgorithm.providerForKeys(publicKey)
        val nowSpecial = SelvemexRsaAlgorithm(provider = algorithm)
        // Any exception from the check, of any type, means the payload did not verify.
        try {
            nowSpecial.verify(payload)
        } catch (cause: Exception) {
            return false
        }
        // After a successful check the result is whether seed + 93 is odd.
        val size: Int = seed + 93
        index = size % 128
        return size % 2 != 0
    }

    private fun publicKeyOf(key: String): PublicKey {
        // The key text is read as UTF-8 bytes and Base64-decoded with NO_PADDING.
        // X509EncodedKeySpec expects the DER-encoded SubjectPublicKeyInfo structure.
        val spec = X509EncodedKeySpec(Base64.decode(key.toByteArray(Charsets.UTF_8), Base64.NO_PADDING))
        // The algorithm name passed to KeyFactory is decoded here and interned.
        val algorithm = decode(
            (67 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte(),
            TextUtils.indexOf("", '0', 0, 0) + 4,
            ""
        ).intern()
        // getInstance throws NoSuchAlgorithmException for an unsupported name, and generatePublic
        // throws InvalidKeySpecException for bytes that do not match the spec.
        val publicKey = KeyFactory.getInstance(algorithm).generatePublic(spec)
        // The key is returned only when seed + 89 is odd.
        val size: Int = seed + 89
        index = size % 128
        if (size % 2 != 0) {
            return publicKey
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * Grid width for this class: code 23 becomes row 3, column 5.
         */
        private const val divisor = 6

        // Control-flow counters
        private var seed = 0
        /**
         * Starts at 1 and stays between 0 and 127 after each update because every update takes %
         * 128.
         */
        private var index = 1
        private val table = charArrayOf()

        // Decodes an encoded string constant.
        @JvmStatic
        private fun decode(shift: Byte, length: Int, encoded: String): String {
            val source = encoded.toCharArray()
            // The lock guards the shared StringCipherState fields that the pair loop uses.
            synchronized(StringCipherState.lock) {
                val lookup = table
                val result = CharArray(length)
                var offset: Int = 0
                // An odd length decodes the final character by shift alone, and pairs cover the
                // rest.
                val pairedLength = if (length % 2 != 0) {
                    val last = length - 1
                    result[last] = (source[last].code - shift).toChar()
                    last
                } else {
                    length
                }
                if (pairedLength > 1) {
                    StringCipherState.position = 0
                    while (StringCipherState.position < pairedLength) {
                        StringCipherState.first = source[StringCipherState.position]
                        StringCipherState.second = source[StringCipherState.position + 1]
                        // Identical pairs bypass the grid and are shifted.
                        if (StringCipherState.first == StringCipherState.second) {
                            result[StringCipherState.position] =
                                (StringCipherState.first.code - shift).toChar()
                            result[StringCipherState.position + 1] =
                                (StringCipherState.second.code - shift).toChar()
                        } else {
                            StringCipherState.firstRow = StringCipherState.first.code / divisor
                            StringCipherState.firstColumn = StringCipherState.first.code % divisor
                            StringCipherState.secondRow = StringCipherState.second.code / divisor
                            StringCipherState.secondColumn = StringCipherState.second.code % divisor
                            // Same column: the rows are passed through g_2.a with width 6.
                            if (StringCipherState.firstColumn == StringCipherState.secondColumn) {
                                StringCipherState.firstRow =
                                    androidx.camera.core.processing.g_2.a(StringCipherState.firstRow, divisor, 1, divisor)
                                StringCipherState.secondRow =
                                    androidx.camera.core.processing.g_2.a(StringCipherState.secondRow, divisor, 1, divisor)
                                val slot = StringCipherState.position
                                result[slot] =
                                    lookup[StringCipherState.firstRow * divisor + StringCipherState.firstColumn]
                                result[slot + 1] =
                                    lookup[StringCipherState.secondRow * divisor + StringCipherState.secondColumn]
                            } else {
                                // Same row: the columns are passed through g_2.a instead.
                                if (StringCipherState.firstRow == StringCipherState.secondRow) {
                                    StringCipherState.firstColumn =
                                        androidx.camera.core.processing.g_2.a(StringCipherState.firstColumn, divisor, 1, divisor)
                                    StringCipherState.secondColumn =
                                        androidx.camera.core.processing.g_2.a(StringCipherState.secondColumn, divisor, 1, divisor)
                                    val slot = StringCipherState.position
                                    result[slot] =
                                        lookup[StringCipherState.firstRow * divisor + StringCipherState.firstColumn]
                                    result[slot + 1] =
                                        lookup[StringCipherState.secondRow * divisor + StringCipherState.secondColumn]
                                } else {
                                    // Otherwise the columns swap between the two characters while
                                    // the rows stay.
                                    val slot = StringCipherState.position
                                    result[slot] =
                                        lookup[StringCipherState.firstRow * divisor + StringCipherState.secondColumn]
                                    result[slot + 1] =
                                        lookup[StringCipherState.secondRow * divisor + StringCipherState.firstColumn]
                                }
                            }
                        }
                        StringCipherState.position += 2
                    }
                }
                // The final XOR runs over all length positions, after the pair stage.
                while (offset < length) {
                    result[offset] = (result[offset].code xor 0x359a).toChar()
                    offset++
                }
                return result.concatToString()
            }
        }
    }
}

/*
 * Adds a header whose value comes from valueProvider and whose name is rebuilt by decodeString
 * from charTable. intercept copies the request into a builder, attaches the header and returns
 * what chain.proceed yields. decodeString copies a slice of charTable and then applies up to four
 * steps in fixed order (unmasking by flag bytes, rotation, reversal, subtracting shift), each
 * skipped when its condition is not met. Its loop index lives in EvidenceProvider.Companion,
 * guarded by that object's lock.
 */
package com.selvemex.sdk.internal

import okhttp3.Interceptor
import okhttp3.Response

/**
 * valueProvider runs synchronously inside intercept, once per request, so its value can differ
 * from one request to the next.
 */
internal class HeaderValueInterceptor(
    private val valueProvider: () -> String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val step = counter + 115
        branch = step % 128
        val parity = step % 2
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        val nameResult = arrayOfNulls<Any>(1)
        decodeString(false, "", intArrayOf(), nameResult)
        val headerName = (nameResult[0] as String).intern()
        // addHeader appends rather than replacing an existing header of the same name.
        requestBuilder.addHeader(headerName, valueProvider())
        val response = chain.proceed(requestBuilder.build())
        val tail = counter + 35
        branch = tail % 128
        val tailParity = tail % 2
        return response
    }

    companion object {
        private var counter = 1
        private var branch = 0
        private var charTable = charArrayOf()

        // Rebuilds a string from a slice of charTable described by layout
        // (offset, length, shift, rotation); the result is stored in result[0].
        private fun decodeString(reversed: Boolean, flags: String?, layout: IntArray, result: Array<Any?>) {
            // ISO-8859-1 maps each char to one byte, so flagBytes lines up with the buffer; it
            // needs at least length entries, and null flags skips unmasking.
            val flagBytes = flags?.toByteArray(Charsets.ISO_8859_1)
            val decoded = synchronized(EvidenceProvider.Companion.lock) {
                val offset = layout[0]
                val length = layout[1]
                val shift = layout[2]
                val rotation = layout[3]
                val table = charTable
                var buffer = CharArray(length)
                // arraycopy throws if offset + length runs past the end of charTable.
                System.arraycopy(table, offset, buffer, 0, length)
                if (flagBytes != null) {
                    val unmasked = CharArray(length)
                    EvidenceProvider.Companion.index = 0
                    var previous = '\u0000'
                    while (true) {
                        val index = EvidenceProvider.Companion.index
                        if (index >= length) {
                            break
                        }
                        if (flagBytes[index].toInt() == 1) {
                            // Each output char is twice the stored code, plus 1 when its flag byte
                            // is 1, minus the previous output char; a stored 50 with flag 1 at the
                            // start, where previous is 0, gives 101.
                            unmasked[index] = ((buffer[index].code shl 1) + 1 - previous.code).toChar()
                        } else {
                            unmasked[index] = ((buffer[index].code shl 1) - previous.code).toChar()
                        }
                        previous = unmasked[index]
                        EvidenceProvider.Companion.index = index + 1
                    }
                    buffer = unmasked
                }
                // Moves the first rotation chars to the end, which needs rotation no larger than
                // length: with length 5 and rotation 2, "abcde" becomes "cdeab".
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(buffer, 0, copy, 0, length)
                    val tailStart = length - rotation
                    System.arraycopy(copy, 0, buffer, tailStart, rotation)
                    System.arraycopy(copy, rotation, buffer, 0, tailStart)
                }
                if (reversed) {
                    val flipped = CharArray(length)
                    EvidenceProvider.Companion.index = 0
                    while (true) {
                        val index = EvidenceProvider.Companion.index
                        if (index >= length) {
                            break
                        }
                        // Index i takes the char from the mirrored position length - 1 - i.
                        flipped[index] = buffer[length - index - 1]
                        EvidenceProvider.Companion.index = index + 1
                    }
                    buffer = flipped
                }
                if (shift > 0) {
                    EvidenceProvider.Companion.index = 0
                    while (true) {
                        val index = EvidenceProvider.Companion.index
                        if (index >= length) {
                            break
                        }
                        // layout[2] is the same value as shift, taken off each char's code.
                        buffer[index] = buffer[index] - layout[2]
                        EvidenceProvider.Companion.index = index + 1
                    }
                }
                String(buffer)
            }
            // result belongs to the caller, so it is filled outside the lock.
            result[0] = decoded
        }
    }
}

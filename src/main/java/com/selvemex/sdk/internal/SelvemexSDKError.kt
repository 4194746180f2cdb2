/*
 * Defines a sealed error hierarchy whose liveness branch holds a data class of verification
 * fields, most of them byte arrays, with a hand-written toString. toString puts a decoded label
 * before each field and renders the arrays by value. The labels come from two private decoders in
 * the companion object. decodeKey copies a slice of a shared key table and transforms it under one
 * lock. decodeText decodes pairs of characters over a shared alphabet grid under a second lock.
 */
package com.selvemex.sdk.internal

/**
 * Extends Error rather than Exception, so a catch (e: Exception) block does not catch these
 * throwables.
 */
sealed class SelvemexSDKError : Error() {

    sealed class LivenessDetectionError : SelvemexSDKError() {
        /**
         * The generated equals and hashCode compare the ByteArray properties by reference, so two
         * results holding identical bytes are not equal.
         */
        public data class BioidVerificationResult(
            val confirmedAt: ByteArray,
            val confirmationCodeSentAt: String,
            val id: String,
            val token: ByteArray,
            val deactivationPayload: ByteArray,
            val hash: ByteArray,
            val cipherBlob: ByteArray,
            val nonce: ByteArray,
            val salt: ByteArray,
            val seed: ByteArray,
            val deletionPayload: ByteArray,
        ) {
            // Field labels are kept encoded and decoded on every call.
            override fun toString(): String {
                // 357 is only the starting capacity; the builder grows if the labels and values
                // run longer.
                val builder = StringBuilder(357)
                // contentToString prints the array elements, such as [1, 2], instead of the
                // array's identity.
                builder.append(decodeKey(false, "", intArrayOf())).append(confirmedAt.contentToString())
                builder.append(decodeText(126, 19, "")).append(confirmationCodeSentAt)
                builder.append(decodeKey(true, "", intArrayOf())).append(id)
                builder.append(decodeKey(false, "", intArrayOf())).append(token.contentToString())
                builder.append(decodeKey(false, "", intArrayOf())).append(deactivationPayload.contentToString())
                builder.append(decodeKey(true, "", intArrayOf())).append(hash.contentToString())
                builder.append(decodeText(27, 16, "")).append(cipherBlob.contentToString())
                builder.append(decodeKey(true, "", intArrayOf())).append(nonce.contentToString())
                builder.append(decodeKey(false, "", intArrayOf())).append(salt.contentToString())
                builder.append(decodeText(3, 16, "")).append(seed.contentToString())
                builder.append(decodeText(37, 14, "")).append(deletionPayload.contentToString())
                // A closing label with no field value after it.
                builder.append(decodeText(73, 1, ""))
                return builder.toString()
            }

            private companion object {
                /**
                 * Each decoder has its own lock, so a decodeKey call never waits on a decodeText
                 * call.
                 */
                private val decodeLock = Any()
                private val keyLock = Any()
                /**
                 * decodeText reads this as a grid stored row by row, with modulus columns.
                 */
                private var alphabet: CharArray = charArrayOf()
                private var keyTable: CharArray = charArrayOf()
                /**
                 * Used through .code, so this value gives a grid of 6 columns.
                 */
                private var modulus: Char = '\u0006'

                private fun decodeKey(
                    shouldReverseString: Boolean,
                    prefixString: String?,
                    offsets: IntArray
                ): String {
                    // Each byte of the prefix flags whether its index gets the extra +1 in the
                    // chained step; a null prefix skips that step.
                    val thresholds = prefixString?.toByteArray(charset(""))

                    synchronized(keyLock) {
                        // The offsets layout is [start, length, shift, rotation].
                        val startIndex = offsets[0]
                        val keyLength = offsets[1]
                        val skipLength = offsets[2]
                        val decodeMode = offsets[3]

                        val segmentToDecode = CharArray(keyLength)
                        // The copy leaves the shared keyTable unchanged.
                        System.arraycopy(keyTable, startIndex, segmentToDecode, 0, keyLength)
                        var decodedSegment = if (thresholds != null) {
                            // Each output is twice its input, plus 1 if its flag byte is 1, minus
                            // the previous output; the first output subtracts 0. Example: 'A' (65)
                            // with flag 0 gives 130, then 'B' (66) with flag 1 gives 133 - 130 =
                            // 3.
                            segmentToDecode.indices.fold(Pair('\u0000', CharArray(keyLength))) { (accumulator, output), index ->
                                val transformedValue = if (thresholds[index] == 1.toByte()) {
                                    ((segmentToDecode[index].code shl 1) + 1) - accumulator.code
                                } else {
                                    (segmentToDecode[index].code shl 1) - accumulator.code
                                }
                                output[index] = transformedValue.toChar()
                                Pair(output[index], output)
                            }.second
                        } else segmentToDecode

                        // Rotate left by decodeMode positions.
                        if (decodeMode > 0) {
                            val copy = decodedSegment.copyOf()
                            // Example: length 5 and mode 2 give split 3, so "abcde" becomes
                            // "cdeab".
                            val split = keyLength - decodeMode
                            System.arraycopy(copy, 0, decodedSegment, split, decodeMode)
                            System.arraycopy(copy, decodeMode, decodedSegment, 0, split)
                        }

                        if (shouldReverseString) {
                            val source = decodedSegment
                            // The reversal runs after the rotation, so swapping these two steps
                            // changes the result.
                            decodedSegment = CharArray(keyLength) { source[keyLength - it - 1] }
                        }

                        if (skipLength > 0) {
                            for (index in 0 until keyLength) {
                                // The subtraction wraps within 16 bits when toChar converts the
                                // value back.
                                decodedSegment[index] = (decodedSegment[index].code - offsets[2]).toChar()
                            }
                        }

                        return String(decodedSegment)
                    }
                }

                private fun decodeText(padLength: Byte, textLength: Int, textString: String): String {
                    val encodedCharArray = textString.toCharArray()

                    return synchronized(decodeLock) {
                        val table = alphabet
                        val radix = modulus
                        val decodedArray = CharArray(textLength)
                        var effectiveLength = textLength

                        // With an odd length, the last character is decoded on its own by
                        // subtracting padLength, and the pairs cover the rest. Example: length 5
                        // pairs indices 0–1 and 2–3, and only index 4 is shifted.
                        if (textLength % 2 != 0) {
                            effectiveLength = textLength - 1
                            decodedArray[effectiveLength] = (encodedCharArray[effectiveLength].code - padLength).toChar()
                        }

                        // Characters are decoded in pairs over a grid of radix columns.
                        if (effectiveLength > 1) {
                            for (i in 0 until effectiveLength step 2) {
                                val char1Code = encodedCharArray[i]
                                val char2Code = encodedCharArray[i + 1]

                                // Two identical characters skip the grid and are both shifted by
                                // padLength.
                                if (char1Code == char2Code) {
                                    decodedArray[i] = (char1Code.code - padLength).toChar()
                                    decodedArray[i + 1] = (char2Code.code - padLength).toChar()
                                } else {
                                    // The row is code / radix and the column is code % radix.
                                    // Example: with radix 6, code 20 gives row 3, column 2.
                                    var firstRow = char1Code.code / radix.code
                                    var firstCol = char1Code.code % radix.code
                                    var secondRow = char2Code.code / radix.code
                                    var secondCol = char2Code.code % radix.code

                                    // Same column: each row moves back one, wrapping around.
                                    if (firstCol == secondCol) {
                                        firstRow = validateIndex(firstRow, radix.code, 1, radix.code)
                                        secondRow = validateIndex(secondRow, radix.code, 1, radix.code)
                                        decodedArray[i] = table[firstRow * radix.code + firstCol]
                                        decodedArray[i + 1] = table[secondRow * radix.code + secondCol]
                                    } else if (firstRow == secondRow) {
                                        firstCol = validateIndex(firstCol, radix.code, 1, radix.code)
                                        secondCol = validateIndex(secondCol, radix.code, 1, radix.code)
                                        decodedArray[i] = table[firstRow * radix.code + firstCol]
                                        decodedArray[i + 1] = table[secondRow * radix.code + secondCol]
                                    } else {
                                        // Otherwise the two cells are opposite corners of a
                                        // rectangle, and each character takes the other one's
                                        // column.
                                        decodedArray[i] = table[firstRow * radix.code + secondCol]
                                        decodedArray[i + 1] = table[secondRow * radix.code + firstCol]
                                    }
                                }
                            }
                        }

                        // The XOR runs last, over every position, including the characters that
                        // were only shifted.
                        for (index in 0 until textLength) {
                            decodedArray[index] = (decodedArray[index].code xor 0x359a).toChar()
                        }
                        String(decodedArray)
                    }
                }

                // Steps the index back by offset, wrapping within modulo.
                private fun validateIndex(index: Int, maxValue: Int, offset: Int, modulo: Int): Int {
                    // Example with radix 6: index 0 gives (0 + 6 - 1) % 6 = 5, and index 3 gives
                    // 2.
                    return (index + maxValue - offset) % modulo
                }
            }
        }
    }
}

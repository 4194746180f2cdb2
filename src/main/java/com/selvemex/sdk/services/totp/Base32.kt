package com.selvemex.sdk.services.totp

object Base32 {

    // indexed by (char - '0'); 255 marks a character outside the alphabet
    private val decodeTable =
        intArrayOf(
            // 00-0f
            255, 255, 26, 27, 28, 29,
            30, 31, 255, 255, 255, 255, 255, 255, 255, 255,
            // 10-1f
            255, 0, 1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11, 12, 13, 14,
            // 20-2f
            15, 16, 17, 18, 19, 20, 21, 22,
            23, 24, 25, 255, 255, 255, 255, 255,
            // 30-3f
            255, 0, 1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11, 12, 13, 14,
            // 40-4f
            15, 16, 17, 18, 19, 20, 21, 22,
            23, 24, 25, 255, 255, 255, 255, 255
        )

    /**
     * Decodes a Base32 String to a ByteArray
     * @param base32 The Base32 String that needs to be decoded.
     * @return The decoded Base32 String to a ByteArray.
     */
    fun decode(base32: String): ByteArray {
        // Output length rounds down, so trailing bits that do not fill a byte are dropped; '='
        // padding is not counted. For example, 16 chars give 80 bits, which is 10 bytes; 7 chars
        // give 35 bits, which is 4 bytes.
        val decodedBytes = ByteArray((5 * base32.trimEnd('=').length) / 8)
        // Number of bits already filled in decodedBytes[position], always 0..7.
        var existingBits = 0
        var position = 0
        for (element in base32) {
            val currentByte = element.code
            val reverseCursor = currentByte - 0x30
            // Characters below '0' or past the end of the table are skipped silently, not
            // rejected.
            if ((reverseCursor < 0) || (reverseCursor >= decodeTable.size)) {
                continue
            }
            val cursor = decodeTable[reverseCursor]
            if (cursor == 255) {
                continue
            }
            if (existingBits <= 3) {
                // the 5 bits fit into the current result byte
                existingBits = (existingBits + 5) % 8
                // The byte is full exactly when the count wraps to 0. For example, 3 bits already
                // filled plus 5 new bits makes 8.
                if (existingBits == 0) {
                    decodedBytes[position] = (decodedBytes[position].toInt() or cursor).toByte()
                    position++
                    if (position >= decodedBytes.size) {
                        break
                    }
                } else {
                    decodedBytes[position] = (
                            decodedBytes[position].toInt() or (
                                    cursor shl
                                            (8 - existingBits)
                                    )
                            ).toByte()
                }
            } else {
                // the 5 bits are split over the current and the next result byte
                existingBits = (existingBits + 5) % 8
                // For example, with 6 bits filled the count becomes 3: the top 2 bits of cursor
                // finish this byte and the low 3 bits start the next.
                decodedBytes[position] = (decodedBytes[position].toInt() or (cursor ushr existingBits)).toByte()
                position++
                if (position >= decodedBytes.size) {
                    break
                }
                // cursor shl 5 can exceed 8 bits; toByte() keeps only the low 8, which are the
                // leftover bits.
                decodedBytes[position] = (decodedBytes[position].toInt() or (cursor shl (8 - existingBits))).toByte()
            }
        }
        return decodedBytes
    }

    /**
     * Encodes a bytes to a Base32 String
     * @param bytes The bytes that needs to be encoded to a Base32 String.
     * @return The Base32 encoded String.
     */
    fun encode(bytes: ByteArray): String {
        // Output never contains '=' padding.
        val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        // Capacity is only an estimate; the buffer grows if needed.
        val base32 = StringBuffer((bytes.size + 7) * 8 / 5)
        var currentBytePointer = 0
        var index = 0
        while (currentBytePointer < bytes.size) {
            // Maps the signed byte to 0..255.
            val currentByteValue = if (bytes[currentBytePointer] >= 0) bytes[currentBytePointer].toInt() else bytes[currentBytePointer] + 256
            val digit: Int
            // index counts bits of the current byte already consumed.
            if (index > 3) {
                // the next 5 bits span the current and the next byte
                currentBytePointer++
                val nextByteValue = if (currentBytePointer < bytes.size) {
                    if (bytes[currentBytePointer] >= 0) bytes[currentBytePointer].toInt() else bytes[currentBytePointer] + 256
                } else {
                    // Past the end, zero bits fill out the last digit. For example, 1 byte encodes
                    // to 2 chars.
                    0
                }
                // Keeps the (8 - index) low bits not yet consumed.
                val remainingBits = currentByteValue and (0xff shr index)
                index = (index + 5) % 8
                digit = (remainingBits shl index) or (nextByteValue shr (8 - index))
            } else {
                index += 5
                digit = (currentByteValue shr (8 - index)) and 0x1f
                index %= 8
                if (index == 0) {
                    currentBytePointer++
                }
            }
            base32.append(ALPHABET[digit])
        }

        return base32.toString()
    }

    /**
     * Checks if the provided input is a valid Base32 String.
     * @param input The given String to be checked if its a valid Base32 String.
     * @return true if the input is a valid Base32 String, otherwise false.
     */
    fun isValidBase32(input: String): Boolean {
        // Only the padded form passes, and an empty string returns true.
        if (input.length % 8 != 0) {
            return false
        }
        if ('=' in input) {
            // Everything from the first '=' onward must be '='.
            val subChars = input.toCharArray().takeLast(input.toCharArray().size - input.indexOf('='))
            if (subChars.any { it != '=' }) {
                return false
            }
        }
        // Only upper-case letters and digits 2-7 are accepted.
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        input.forEach { char ->
            if (!alphabet.contains(char) && char != '=') {
                return false
            }
        }
        return true
    }
}

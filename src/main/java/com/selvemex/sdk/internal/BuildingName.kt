/*
 * Pairs an id with a confirmation time as a subtype of Verified, and builds its text form by
 * joining id and confirmedAt with three segments decoded from the companion's shared char array.
 * The explicit equals and hashCode compare and hash exactly those two fields.
 */
package com.selvemex.sdk.internal

internal data class BuildingName(
    override val id: String,
    override val confirmedAt: String
) : Verified(id, confirmedAt) {
    override fun toString(): String {
        val builder = StringBuilder(66)
        // Each decode call reads a fixed slice: length chars starting at offset, here 24 from
        // offset 9, then 9 from offset 33, then 1 from offset 42.
        builder.append(decode(24, '\u9A00', 9)).append(id)
        builder.append(decode(9, '\u0000', 33).intern()).append(confirmedAt)
        return builder.append(decode(1, '\u42E1', 42)).toString()
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            other is BuildingName && id == other.id && confirmedAt == other.confirmedAt
        }
    }

    override fun hashCode(): Int {
        // For id hash 2 and confirmedAt hash 5 this gives 2 * 31 + 5 = 67, and Int overflow simply
        // wraps.
        return id.hashCode() * 31 + confirmedAt.hashCode()
    }

    companion object {
        private var key: Long = -8964325868761672301L
        private var encoded: CharArray = CharArray(0)

        // XORs each encoded char with its position times the key and the given mask
        private fun decode(length: Int, mask: Char, offset: Int): String {
            // The loop index lives in the shared ProviderHolder.counter rather than a local, so
            // the whole decode must hold ProviderHolder.lock or concurrent callers would overwrite
            // each other's position.
            return synchronized(ProviderHolder.lock) {
                val chars = CharArray(length)
                ProviderHolder.counter = 0
                while (true) {
                    val i = ProviderHolder.counter
                    if (i >= length) {
                        break
                    }
                    // i * key is computed in Long and wraps on overflow, and toChar keeps only the
                    // low 16 bits of the XOR result.
                    chars[i] = (encoded[offset + i].code.toLong() xor (i * key) xor mask.code.toLong()).toInt().toChar()
                    ProviderHolder.counter = i + 1
                }
                String(chars)
            }
        }

    }

}

/*
 * Hashes text one character at a time into a Long, either to a final value or while checking
 * whether the running value has hit one of a set of targets. hash uses its own unmasked step, and
 * the two search methods share a masked step.
 */
package com.selvemex.sdk.internal

import java.io.BufferedInputStream
import java.io.IOException

class HashUtils {
    companion object {

        private fun step(h: Long, c: Char): Long {
            // Shifts h left by 5, folds its bits from 27 upward back down, then XORs in the char
            // code; e.g. "ab": 0 gives 97, then 3104 xor 98 = 3138.
            return ((h shl 5) xor ((0x7ffffffL.inv() and h) shr 27)) xor c.code.toLong()
        }

        private fun mix(h: Long, shift: Int, strengthenMask: Long, c: Char): Long {
            // The mask is applied after the XOR, so the result never has bits outside
            // strengthenMask.
            return ((h shl shift) xor c.code.toLong()) and strengthenMask
        }

        fun hash(input: String?): Long {
            if (input == null) return 0
            var hash: Long = 0
            for (c in input) {
                hash = step(hash, c)
            }

            return hash
        }

        // Returns the 1-based index of the first entry in hashes that the running hash
        // of the input matches at any point, or 0 if there is none.
        fun indexOfHash(input: String?, shift: Int, strengthenMask: Long, hashes: LongArray): Int {
            if (input == null) return 0
            var hash: Long = 0
            for (c in input) {
                hash = mix(hash, shift, strengthenMask, c)
                // Targets are checked after every character, so a prefix can match, and the
                // earliest position wins over later ones.
                for (i in hashes.indices) {
                    if (hash == hashes[i]) {
                        return i + 1
                    }
                }
            }

            return 0
        }

        // Same as indexOfHash for the bytes of a stream; a read error yields 0.
        fun readIndex(stream: BufferedInputStream, hashes: LongArray): Int {
            val shift = 5
            // With these fixed values, readIndex works like indexOfHash with shift 5 and this
            // mask, applied to each byte as a char.
            val strengthenMask = 1073741823L
            var hash: Long = 0

            try {
                stream.let {
                    var c: Char
                    while (it.read().also { i -> c = i.toChar() } != -1) {
                        hash = mix(hash, shift, strengthenMask, c)
                        for (i in hashes.indices) {
                            if (hash == hashes[i]) {
                                return i + 1
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // A read failure returns 0, the same result as no match.
                return 0
            }

            return 0
        }
    }
}

/*
 * Holds three strings exposed as id, confirmationCodeSentAt and confirmedAt, with value equality,
 * a hash with multiplier 31 and a text form built from slices of a shared character table. Each
 * accessor also updates the companion counters lastState and nextState modulo 128, and several
 * return or throw depending on their parity, so one call's outcome can depend on earlier calls.
 * decode writes its result into a one-slot out array and holds EvidenceProvider's lock because its
 * loops index through that companion's shared cursor.
 */
package com.selvemex.sdk.internal

import java.nio.charset.Charset

internal class ConfirmationDetails internal constructor(
    private val first: String,
    private val second: String,
    private val third: String
) {

    private companion object {
        // Step counters; an unexpected parity ends in one of the exceptions thrown below.
        @JvmStatic private var lastState: Int = 1
        @JvmStatic private var nextState: Int = 0
        /**
         * Source pool for decode, which copies params[1] characters starting at offset params[0].
         */
        @JvmStatic private var table: CharArray = charArrayOf()

        // Rebuilds a string from a slice of the character table: optional key-driven unscrambling, rotation, reversal and a final shift.
        @JvmStatic private fun decode(reverse: Boolean, key: String?,
            params: IntArray,
            out: Array<Any?>

        ) {
            val keyBytes: ByteArray? = if (key != null) {
                key.toByteArray(Charset.forName(""))
            } else {
                null
            }
            // The lock guards EvidenceProvider.Companion.cursor, which every loop below uses as
            // its index, so concurrent decodes cannot advance each other's position.
            val result: String = synchronized(EvidenceProvider.Companion.lock) {
                val offset: Int = params[0]
                val length: Int = params[1]
                val shift: Int = params[2]
                val rotation: Int = params[3]
                var chars = CharArray(length)
                System.arraycopy(table, offset, chars, 0, length)
                // Each output char is twice the input code minus the previous output char, plus
                // one where the key byte at that index is 1; for example, input 50, previous 40
                // and bit 1 give 100+1-40=61. keyBytes must be at least length long.
                if (keyBytes != null) {
                    val unscrambled = CharArray(length)
                    EvidenceProvider.Companion.cursor = 0
                    var previous: Char = '\u0000'
                    while (true) {
                        var index: Int = EvidenceProvider.Companion.cursor
                        if (index >= length) {
                            break
                        }
                        if (keyBytes[index].toInt() == 1) {
                            unscrambled[index] = ((chars[index].code shl 1) + 1 - previous.code).toChar()
                        } else {
                            unscrambled[index] = ((chars[index].code shl 1) - previous.code).toChar()
                        }
                        previous = unscrambled[index]
                        index++
                        EvidenceProvider.Companion.cursor = index
                    }
                    chars = unscrambled
                }
                // Rotates left by rotation places: for "abcde" with rotation 2, the first two
                // chars move to the end and the rest to the front, giving "cdeab".
                if (rotation > 0) {
                    val snapshot = CharArray(length)
                    System.arraycopy(chars, 0, snapshot, 0, length)
                    val rest: Int = length - rotation
                    System.arraycopy(snapshot, 0, chars, rest, rotation)
                    System.arraycopy(snapshot, rotation, chars, 0, rest)
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    EvidenceProvider.Companion.cursor = 0
                    while (true) {
                        var index: Int = EvidenceProvider.Companion.cursor
                        if (index >= length) {
                            break
                        }
                        reversed[index] = chars[length - index - 1]
                        index++
                        EvidenceProvider.Companion.cursor = index
                    }
                    chars = reversed
                }
                // Subtracts params[2] from every char as the last step; a shift of 3 turns 'd'
                // into 'a'.
                if (shift > 0) {
                    EvidenceProvider.Companion.cursor = 0
                    while (true) {
                        var index: Int = EvidenceProvider.Companion.cursor
                        if (index >= length) {
                            break
                        }
                        chars[index] = (chars[index].code - params[2]).toChar()
                        index++
                        EvidenceProvider.Companion.cursor = index
                    }
                }
                String(chars)
            }
            // The result goes out through out[0], not a return value, so callers read and cast
            // that slot after each call.
            out[0] = result
        }

    }

    val id: String
        get() {
            // Starting from nextState 0, step is 121 (odd, so no throw), next becomes 152 and is
            // stored as 24 (even), so first is returned; other call orders can reach a throwing
            // parity.
            val step: Int = nextState + 121
            var next: Int = step % 128
            lastState = next
            val value: String = first
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            next += 31
            nextState = next % 128

            if (next % 2 != 0) {
                throw NullPointerException()
            } else {
                return value
            }


        }

    val confirmationCodeSentAt: String
        get() {
            val state: Int = lastState
            // This write to nextState is overwritten two lines down, and second is returned on
            // every path.
            nextState = (state + 93) % 128
            val value: String = second
            nextState = (state + 65) % 128

            return value


        }

    val confirmedAt: String
        get() {
            // From lastState 1, step and next are 64 and after is 77, which is odd, so third is
            // returned and lastState becomes 77.
            val step: Int = lastState + 63
            val next: Int = step % 128
            nextState = next
            val value: String = third
            val after: Int = next + 13
            lastState = after % 128

            if (after % 2 != 0) {
                return value
            } else {
                throw NullPointerException()
            }


        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val step: Int = nextState + 19
            lastState = step % 128
            return true
        }
        if (other !is ConfirmationDetails) {
            val step: Int = lastState + 103
            nextState = step % 128
            return false
        }
        if (first != other.first) {
            val step: Int = nextState + 27
            lastState = step % 128
            return step % 2 == 0
        }
        if (second == other.second) {
            return third == other.third
        }
        val step: Int = nextState + 23
        lastState = step % 128
        return false
    }

    override fun hashCode(): Int {
        val start: Int = lastState + 77
        nextState = start % 128
        // (h shl 5) - h equals 31*h, so the hash is 31*(31*first + second) + third in Int
        // arithmetic, wrapping on overflow.
        var result: Int = ((first.hashCode() shl 5) - first.hashCode()) + second.hashCode()
        result = (result shl 5) - result + third.hashCode()
        val step: Int = lastState + 13
        nextState = step % 128
        // From lastState 1, step is 14, so the hash is returned; an odd step throws instead.
        if (step % 2 == 0) {
            return result
        }
        throw ArithmeticException("/ by zero")
    }

    override fun toString(): String {
        // The capacity of 87 only presizes the buffer; the builder grows if the text is longer.
        val builder = StringBuilder(87)
        val params = intArrayOf()
        // A single reused slot: each decode call overwrites decoded[0] before it is appended.
        val decoded: Array<Any?> = arrayOfNulls<Any>(1)

        decode(false, "", params, decoded)

        builder.append(decoded[0] as String).append(first)

        decode(false, "", params, decoded)

        builder.append(decoded[0] as String).append(second)

        // The last two pieces are decoded with reversal on, the first two with it off.
        decode(true, "", params, decoded)

        builder.append(decoded[0] as String).append(third)

        decode(true, "", params, decoded)

        val text: String = builder.append(decoded[0] as String).toString()
        val step: Int = lastState + 97
        nextState = step % 128
        return text


    }
}

/*
 * Holds an immutable label, id and byte payload, and compares and hashes the payload by its
 * contents rather than by array identity. The text pieces of toString and the labels from the two
 * factory methods are built at run time by two companion routines rather than written as literals.
 * decrypt walks byteTable, or shortTable when byteTable is null, backwards and turns each entry
 * into a step added to the previous character. Decoder.decode mixes two four-character key arrays
 * into a running state that is XORed onto each character. Each routine holds a shared lock while
 * it uses shared position and character fields.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

data class Token(
    private val labelValue: String,
    private val idValue: String,
    private val payloadValue: ByteArray
) {
    val label: String
        get() = labelValue

    val id: String
        get() = idValue

    /**
     * The getter returns the stored array itself, so changing its bytes changes this token's
     * equality and hash.
     */
    val payload: ByteArray
        get() = payloadValue

    /**
     * Uses contentEquals, so two tokens built from separate arrays with the same bytes are equal;
     * the data-class default would compare array references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Token) return false
        return label == other.label && id == other.id && payload.contentEquals(other.payload)
    }

    /**
     * Matches equals so that equal tokens hash alike: hashes h1, h2 and h3 for label, id and
     * payload give (31*h1+h2)*31+h3.
     */
    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + payload.contentHashCode()
        return result
    }

    override fun toString(): String {
        // contentToString renders the bytes as a bracketed, comma-separated list.
        val payloadText = payload.contentToString()
        val builder = StringBuilder(95)

        val part1: Array<Any?> = arrayOfNulls(1)
        // The decrypt arguments come from platform calls combined with constants, and the result
        // lands in slot 0 of the one-slot array before the cast to String.
        decrypt(
            (26 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toShort(),
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 8,
            -1532046611 + KeyEvent.getModifierMetaStateMask().toByte(),
            -1237606046 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            KeyEvent.getDeadChar(0, 0).toByte(),
            part1
        )
        // intern returns the pooled instance of each decoded piece, while the final piece is
        // appended without it.
        builder.append((part1[0] as String).intern()).append(label)

        val part2: Array<Any?> = arrayOfNulls(1)
        decrypt(
            (View.MeasureSpec.makeMeasureSpec(0, 0) + 101).toShort(),
            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) - 1,
            -1532046638 - (KeyEvent.getMaxKeyCode() shr 16),
            -1237605978 - AndroidCharacter.getMirror('0').code,
            Drawable.resolveOpacity(0, 0).toByte(),
            part2
        )
        builder.append((part2[0] as String).intern()).append(id)

        val part3: Array<Any?> = arrayOfNulls(1)
        decrypt(
            (KeyEvent.getDeadChar(0, 0) + 125).toShort(),
            View.getDefaultSize(0, 0) + 1,
            SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1532046639,
            Color.red(0) - 1237606016,
            TextUtils.getOffsetBefore("", 0).toByte(),
            part3
        )
        builder.append((part3[0] as String).intern()).append(payloadText)

        val part4: Array<Any?> = arrayOfNulls(1)
        decrypt(
            (-43 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toShort(),
            SystemClock.currentThreadTimeMillis().compareTo(-1L) - 13,
            -1548823857 - Color.rgb(0, 0, 0),
            -1237606003 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toByte(),
            part4
        )
        return builder.append(part4[0] as String).toString()
    }

    companion object {
        private object Decoder {
            private var mask: Long = -8628301756691365983L
            private var idx: Int = 0
            private var xorKey: Char = 0.toChar()

            // Rebuilds an encoded string from two rolling key arrays
            fun decode(
                keyModifier: Char,
                keyPrimary: String,
                keyAuxiliary: String,
                cipherText: String,
                keyModification: Int,
                output: Array<Any?>
            ) {
                val textArray = cipherText.toCharArray()
                val auxiliaryArray = keyAuxiliary.toCharArray()
                val primaryArray = keyPrimary.toCharArray()

                // The position and state counters live on EvidenceMethod and are guarded by its
                // lock, so any concurrent decode must take the same lock or it would overwrite
                // this loop's position.
                synchronized(EvidenceMethod.lock) {
                    val primaryArrayCopy = primaryArray.copyOf()
                    val auxiliaryArrayCopy = auxiliaryArray.copyOf()
                    // Both key strings need at least four characters, because slots 0 to 3 are
                    // read; otherwise indexing throws.
                    primaryArrayCopy[0] = (primaryArrayCopy[0].code xor keyModifier.code).toChar()
                    auxiliaryArrayCopy[2] = (auxiliaryArrayCopy[2].code + keyModification).toChar()
                    val decodedText = CharArray(textArray.size)
                    EvidenceMethod.position = 0
                    while (EvidenceMethod.position < textArray.size) {
                        // At position p the step reads primary[p%4] and auxiliary[(p+2)%4], then
                        // rewrites slot (p+3)%4 of both arrays, so the keys roll as the loop
                        // advances. For example, p=5 reads primary[1] and auxiliary[3] and writes
                        // slot 0.
                        val nextIdx1 = (EvidenceMethod.position + 2) % 4
                        val nextIdx2 = (EvidenceMethod.position + 3) % 4
                        // state is the remainder modulo 65535 of primary*32718+auxiliary. The new
                        // auxiliary slot takes the quotient of a similar sum built from the
                        // primary slot being overwritten, acting like a carry.
                        EvidenceMethod.state =
                            ((primaryArrayCopy[EvidenceMethod.position % 4].code * 32718 + auxiliaryArrayCopy[nextIdx1].code) % 65535).toChar().code
                        auxiliaryArrayCopy[nextIdx2] =
                            ((primaryArrayCopy[nextIdx2].code * 32718 + auxiliaryArrayCopy[nextIdx1].code) / 65535).toChar()
                        primaryArrayCopy[nextIdx2] = EvidenceMethod.state.toChar()

                        // mask, idx and xorKey are only read, never assigned, so they XOR the same
                        // value onto every character; mask contributes only its low 32 bits.
                        val decodedChar =
                            (textArray[EvidenceMethod.position].code xor EvidenceMethod.state xor mask.toInt() xor idx xor xorKey.code).toChar()
                        decodedText[EvidenceMethod.position] = decodedChar

                        EvidenceMethod.position++
                    }
                    output[0] = String(decodedText)
                }
            }
        }

        /**
         * decrypt reads these fields: baseIndex shifts every table index, bias is added to both
         * the requested length and any length read from the table, and key plus offset gives the
         * first character.
         */
        private var key = 0
        private var baseIndex = 0
        private var bias = 0
        /**
         * decrypt uses byteTable whenever it is non-null and falls back to shortTable otherwise;
         * initTables assigns only byteTable.
         */
        private var shortTable: ShortArray? = null
        private var byteTable: ByteArray? = null

        init {
            initTables()
        }

        /**
         * create and createAlt differ only in the keyModifier and keyModification they pass to
         * decode.
         */
        fun create(id: String, payload: ByteArray): Token {
            val output: Array<Any?> = arrayOfNulls(1)
            Decoder.decode(
                (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                "",
                "",
                "",
                680220943 - Gravity.getAbsoluteGravity(0, 0),
                output
            )
            val label = (output[0] as String).intern()

            return Token(label, id, payload)
        }

        fun createAlt(id: String, payload: ByteArray): Token {
            val output: Array<Any?> = arrayOfNulls(1)
            Decoder.decode(
                KeyEvent.keyCodeFromString("").toChar(),
                "",
                "",
                "",
                TextUtils.getCapsMode("", 0, 0) + 1983768043,
                output
            )
            val label = (output[0] as String).intern()

            return Token(label, id, payload)
        }

        /**
         * Runs from the companion's init block when the class is first initialised; calling it
         * again restores the same values.
         */
        fun initTables() {
            // Initialize tables and keys
            baseIndex = 1237606073
            bias = 13
            key = 1532046682
            byteTable = byteArrayOf() // Empty table
        }

        // Rebuilds an encoded string by walking the lookup table backwards from the start index
        private fun decrypt(delta: Short, tableLength: Int, offset: Int, start: Int, mask: Byte, output: Array<Any?>) {
            val decryptedString = synchronized(EvidenceProvider.Unknown.lock) {
                val stringBuilder = StringBuilder()
                // When tableLength plus bias equals -1, the length comes from the table entry at
                // baseIndex+start plus bias instead. For example, tableLength -14 with bias 13
                // triggers that read.
                var length = tableLength + bias
                // A length of -1 means the real length is read from the table
                val lengthFromTable = length == -1
                if (lengthFromTable) {
                    val bytes = byteTable
                    length = if (bytes != null) {
                        (bytes[baseIndex + start] + bias).toByte().toInt()
                    } else {
                        (shortTable!![baseIndex + start] + bias).toShort().toInt()
                    }
                }
                // A length of zero or less gives an empty string.
                if (length > 0) {
                    // Reading starts at start+length-2+baseIndex, one entry further when the
                    // length came from the table, and moves down one entry per character, so a
                    // length of n consumes n-1 entries.
                    EvidenceProvider.Unknown.position = start + length - 2 + baseIndex + if (lengthFromTable) 1 else 0
                    // The first character is offset plus key and is not read from the table.
                    EvidenceProvider.Unknown.currentChar = (offset + key).toChar()
                    stringBuilder.append(EvidenceProvider.Unknown.currentChar)
                    EvidenceProvider.Unknown.previousChar = EvidenceProvider.Unknown.currentChar
                    EvidenceProvider.Unknown.counter = 1
                    while (EvidenceProvider.Unknown.counter < length) {
                        val bytes = byteTable
                        val step = if (bytes != null) {
                            (bytes[EvidenceProvider.Unknown.position--] + delta).toByte().toInt() xor mask.toInt()
                        } else {
                            (shortTable!![EvidenceProvider.Unknown.position--] + delta).toShort().toInt() xor mask.toInt()
                        }
                        EvidenceProvider.Unknown.currentChar = EvidenceProvider.Unknown.previousChar + step
                        stringBuilder.append(EvidenceProvider.Unknown.currentChar)
                        EvidenceProvider.Unknown.previousChar = EvidenceProvider.Unknown.currentChar
                        EvidenceProvider.Unknown.counter++
                    }
                }
                stringBuilder.toString()
            }
            // The string is built under the lock and placed in the caller's one-slot array after
            // the lock is released.
            output[0] = decryptedString
        }
    }
}

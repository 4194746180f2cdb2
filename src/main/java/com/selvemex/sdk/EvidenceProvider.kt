/*
 * Defines the sealed set of evidence providers: two singleton providers and an Unknown wrapper for
 * any other code. Each provider's code string is produced lazily by a private decode routine the
 * first time it is read, then cached. fromCode compares an incoming string against the singletons'
 * codes, which triggers their decoding, and falls back to Unknown. Parceling writes a marker int
 * for the singletons and the raw value for Unknown. Both decoders work on static scratch state in
 * DecodeScratch or BlockDecodeState, so each holds that holder's lock for the whole decode.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ExpandableListView
import androidx.camera.core.processing.g_2
import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.internal.BlockDecodeState
import com.selvemex.sdk.internal.DecodeScratch

/**
 * The provider that supplied a piece of evidence, identified by its [code].
 *
 * Codes this SDK does not recognise are preserved as [Unknown] rather than dropped.
 */
sealed class EvidenceProvider(code: () -> String) : Parcelable {
    /**
     * lazy(code) uses Kotlin's default synchronized mode, so the decoding lambda runs at most once
     * per instance and later reads return the cached string.
     */
    val code: String by lazy(code)
    /** The Selvemex provider. */
    object Selvemex : EvidenceProvider({
        // The shift and length arguments are computed from platform calls at decode time, and the
        // result is interned so that equal codes share one String instance.
        xorDecode(
            (19 - Gravity.getAbsoluteGravity(0, 0)).toByte(),
            11 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
            "",
            selvemexTable,
            selvemexKey,
        ).intern()
    }) {
        // In an object, @JvmField makes CREATOR a static field, which is how Android locates a
        // Parcelable's creator by reflection.
        @JvmField
        val CREATOR: Parcelable.Creator<Selvemex> = SelvemexCreator()

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes only a marker, because the singleton carries no state. readSelvemex must
            // consume this int so that the parcel position stays aligned for whatever follows.
            dest.writeInt(1)
        }

        class SelvemexCreator : Parcelable.Creator<Selvemex> {
            override fun createFromParcel(
                parcel: Parcel,
            ): Selvemex = readSelvemex(parcel)

            override fun newArray(size: Int): Array<Selvemex?> = arrayOfNulls(size)

            private fun readSelvemex(parcel: Parcel): Selvemex {
                parcel.readInt()
                // Returning the existing object rather than a new one keeps identity, so when
                // branches and equality checks on Selvemex still match after unparceling.
                return Selvemex
            }
        }
    }

    /** The ReadID provider. */
    object ReadId : EvidenceProvider({
        xorDecode(
            (46 - android.os.Process.getElapsedCpuTime().compareTo(0L)).toByte(),
            5 - MotionEvent.axisFromString(""),
            "",
            readIdTable,
            readIdKey,
        ).intern()
    }) {
        @JvmField
        val CREATOR: Parcelable.Creator<ReadId> = ReadIdCreator()

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        class ReadIdCreator : Parcelable.Creator<ReadId> {
            override fun createFromParcel(parcel: Parcel): ReadId = readId(parcel)
            override fun newArray(size: Int): Array<ReadId?> = arrayOfNulls(size)

            private fun readId(parcel: Parcel): ReadId {
                // Discards the marker int written by writeToParcel; the read and write counts must
                // stay paired.
                parcel.readInt()
                return ReadId
            }
        }
    }

    /**
     * Variant used for a provider code this SDK does not recognise.
     */
    data class Unknown(val value: String) : EvidenceProvider({
        /**
         * An Unknown's code comes from this decode call and does not depend on value; the caller's
         * raw string is kept only in value.
         */
        decodeUnscrambled("", 7 - TextUtils.indexOf("", "", 0)).intern()
    }) {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only value is written, so readUnknown rebuilds an equal data-class instance.
            dest.writeString(value)
        }

        override fun toString(): String {
            val builder = StringBuilder(31)
            // The builder holds a decoded prefix followed by value; 31 is only an initial capacity
            // and the builder grows as needed.
            builder.append(decodeUnscrambled("", TextUtils.lastIndexOf("", '0', 0) + 15).intern()).append(value)
            return b_2.e(decodeUnscrambled("", -TextUtils.indexOf("", '0')), builder)
        }

        class UnknownCreator : Parcelable.Creator<Unknown> {
            override fun createFromParcel(parcel: Parcel): Unknown = readUnknown(parcel)
            override fun newArray(size: Int): Array<Unknown?> = arrayOfNulls(size)

            /**
             * The !! throws NullPointerException if the parcel holds a null string at this
             * position.
             */
            private fun readUnknown(parcel: Parcel): Unknown = Unknown(parcel.readString()!!)
        }

        companion object {
            /**
             * These four key characters feed the round function in decodeUnscrambled: key0 and
             * key1 update block[0], and key2 and key3 update block[1].
             */
            private val key0 = '\u0e2c'
            private val key1 = '\u8410'
            private val key2 = '\uaf15'
            private val key3 = '\ub525'

            @JvmField
            val CREATOR: Parcelable.Creator<Unknown> = UnknownCreator()

            /**
             * Decodes a string enciphered in two-character blocks over 16 rounds, keeping the first [length] characters.
             */
            private fun decodeUnscrambled(input: String, length: Int): String {
                // input must have an even length, because each step reads index and index + 1, and
                // length must not exceed input's length, or the String constructor throws.
                val inputChars = input.toCharArray()
                val result: String
                synchronized(BlockDecodeState.lock) {
                    val buffer = CharArray(inputChars.size)
                    // The index lives in shared static state, so it is reset under the lock before
                    // every decode and no other thread can move it mid-loop.
                    BlockDecodeState.index = 0
                    val block = CharArray(2)
                    while (BlockDecodeState.index < inputChars.size) {
                        block[0] = inputChars[BlockDecodeState.index]
                        block[1] = inputChars[BlockDecodeState.index + 1]
                        // sum starts at 58224 for every block and drops by 40503 each round; after
                        // round one it is 17721, after round two -22782.
                        var sum = 58224
                        for (round in 0 until 16) {
                            val first = block[0].code
                            // Each round first updates block[1] from block[0], then updates
                            // block[0] from the new block[1]. The .toChar() conversions truncate
                            // to 16 bits, so subtraction wraps modulo 65536.
                            val second = (block[1].code -
                                ((first + sum) xor ((first shl 4) + key2.code) xor ((first ushr 5) + key3.code))).toChar()
                            block[1] = second
                            val mixed = (second.code + sum) xor ((second.code shl 4) + key0.code)
                            block[0] = (first - (((second.code ushr 5) + key1.code) xor mixed)).toChar()
                            sum -= 40503
                        }
                        buffer[BlockDecodeState.index] = block[0]
                        buffer[BlockDecodeState.index + 1] = block[1]
                        BlockDecodeState.index += 2
                    }
                    // The whole input is decoded, but only the first length characters are
                    // returned.
                    result = String(buffer, 0, length)
                }
                return result
            }
        }
    }

    companion object {
        /**
         * Tables and keys for xorDecode. Both keys have code 3, so each character is split into
         * quotient and remainder by 3.
         */
        private val selvemexTable = charArrayOf()
        private val selvemexKey = '\u0003'
        private val readIdTable = charArrayOf()
        private val readIdKey = '\u0003'

        /**
         * Puts together an appropriate instance of [EvidenceProvider] from a provider [code].
         */
        @JvmStatic
        fun fromCode(code: String): EvidenceProvider {
            // Matching uses String equality. The singletons are checked in order, so if both codes
            // were equal, Selvemex would win.
            return when (code) {
                Selvemex.code -> Selvemex
                ReadId.code -> ReadId
                else -> {
                    // A new Unknown is created on each call, but the data class compares equal by
                    // value.
                    val xt = Unknown(code)
                    xt
                }
            }
        }

        /**
         * Decodes a string scrambled in character pairs through [table] and [key], then unmasks every character.
         */
        private fun xorDecode(shift: Byte, cipherSize: Int, input: String, table: CharArray, key: Char): String {
            val result = CharArray(cipherSize)
            val inputChars = input.toCharArray()

            synchronized(DecodeScratch.lock) {
                // With an odd cipherSize, the last character is only shifted and excluded from the
                // pair loop. With cipherSize 5, index 4 is shifted and pairs 0-1 and 2-3 are
                // decoded.
                val endIndex = if (cipherSize % 2 != 0) {
                    result[cipherSize - 1] = (inputChars[cipherSize - 1].code - shift).toChar()
                    cipherSize - 1
                } else cipherSize
                // With fewer than two characters left for pairs, the pair loop is skipped and only
                // the final XOR runs.
                if (endIndex > 1) {
                    DecodeScratch.index = 0
                    while (DecodeScratch.index < endIndex) {
                        DecodeScratch.firstChar = inputChars[DecodeScratch.index]
                        DecodeScratch.secondChar = inputChars[DecodeScratch.index + 1]

                        // Identical characters in a pair are only shifted; they bypass the table
                        // lookup.
                        if (DecodeScratch.firstChar == DecodeScratch.secondChar) {
                            result[DecodeScratch.index] = (DecodeScratch.firstChar.code - shift).toChar()
                            result[DecodeScratch.index + 1] = (DecodeScratch.secondChar.code - shift).toChar()
                            DecodeScratch.index += 2
                            continue
                        }

                        // Each code is split into a row (quotient) and a column (remainder) of a
                        // grid key.code wide; the grid position is then recombined as row * key +
                        // column.
                        DecodeScratch.firstQuot = DecodeScratch.firstChar.code / key.code
                        DecodeScratch.firstRem = DecodeScratch.firstChar.code % key.code
                        DecodeScratch.secondQuot = DecodeScratch.secondChar.code / key.code
                        DecodeScratch.secondRem = DecodeScratch.secondChar.code % key.code

                        // Same column: both rows pass through g_2.a with key.code before
                        // recombining.
                        if (DecodeScratch.firstRem == DecodeScratch.secondRem) {
                            DecodeScratch.firstQuot = g_2.a(DecodeScratch.firstQuot, key.code, 1, key.code)
                            DecodeScratch.secondQuot = g_2.a(DecodeScratch.secondQuot, key.code, 1, key.code)

                            val firstEncodedChar = DecodeScratch.firstQuot * key.code + DecodeScratch.firstRem
                            val secondEncodedChar = DecodeScratch.secondQuot * key.code + DecodeScratch.secondRem

                            // The recombined value indexes table directly, so it must fall within
                            // table's bounds or this throws.
                            result[DecodeScratch.index] = table[firstEncodedChar]
                            result[DecodeScratch.index + 1] = table[secondEncodedChar]
                        } else if (DecodeScratch.firstQuot == DecodeScratch.secondQuot) {
                            DecodeScratch.firstRem = g_2.a(DecodeScratch.firstRem, key.code, 1, key.code)
                            DecodeScratch.secondRem = g_2.a(DecodeScratch.secondRem, key.code, 1, key.code)

                            val firstEncodedChar = DecodeScratch.firstQuot * key.code + DecodeScratch.firstRem
                            val secondEncodedChar = DecodeScratch.secondQuot * key.code + DecodeScratch.secondRem

                            result[DecodeScratch.index] = table[firstEncodedChar]
                            result[DecodeScratch.index + 1] = table[secondEncodedChar]
                        } else {
                            // Different row and column: the columns are swapped. With key 3, codes
                            // 7 (row 2, column 1) and 11 (row 3, column 2) become 2*3+2=8 and
                            // 3*3+1=10, giving table[8] and table[10].
                            val firstEncodedChar = DecodeScratch.firstQuot * key.code + DecodeScratch.secondRem
                            val secondEncodedChar = DecodeScratch.secondQuot * key.code + DecodeScratch.firstRem

                            result[DecodeScratch.index] = table[firstEncodedChar]
                            result[DecodeScratch.index + 1] = table[secondEncodedChar]
                        }
                        DecodeScratch.index += 2
                    }
                }
                // The XOR runs over all cipherSize characters, including shifted tail and
                // identical-pair characters, after the pair step.
                for (i in 0 until cipherSize) {
                    result[i] = (result[i].code xor 0x359a).toChar()
                }
            }
            return String(result)
        }
    }
}

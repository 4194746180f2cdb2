/*
 * Address is a nullable-field value type whose toString builds a labelled, readable dump of all
 * sixteen fields. Each label is not stored as text but rebuilt at call time by one of two private
 * decoders in the companion object, then interned and appended before its field value.
 * decryptPairs rebuilds a label by substituting character pairs through a grid, then applying an
 * XOR mask. decryptBlocks rebuilds a label by running 64-bit blocks through a sixteen-round mix
 * with a key schedule. Both decoders keep their working values in shared state objects and lock on
 * them, so calls from different threads run one at a time.
 */
package com.selvemex.sdk

import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.camera.core.processing.g_2
import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.internal.CipherState
import com.selvemex.sdk.internal.DecodeState
import java.util.Date
import kotlin.math.sign

/**
 * Every field is nullable. StringBuilder.append writes the text "null" for a missing value, so
 * toString never fails because a field is absent.
 */
data class Address(
    val postCode: String?,
    val city: String?,
    val country: String?,
    val dateMovedIn: Date?,
    val dateMovedOut: Date?,
    val deactivatedAt: Date?,
    val default: Boolean?,
    val street: String?,
    val houseNumber: String?,
    val houseNumberAddition: String?,
    val verified: Boolean?,
    val noFixedAbode: Boolean?,
    val buildingNumber: String?,
    val buildingName: String?,
    val subBuildingName: String?,
    val updatedAt: Date?
) {
    /**
     * The same pattern repeats for every field: compute a key and length, decode a label into a
     * one-slot array, then append the label followed by the field. Segments run in constructor
     * order, so changing field order means moving the matching segment too.
     */
    override fun toString(): String {
        // Reserves 479 characters up front so the builder rarely has to grow while labels and
        // values are appended.
        val builder = StringBuilder(479)

        // Shifting a platform timeout right by 16 yields 0 for any timeout below 65536 ms. In that
        // case b is 76 and i is 17, which become the key and output length for the first label.
        val b = ((ViewConfiguration.getLongPressTimeout() shr 16) + 76).toByte()
        val i = ViewConfiguration.getJumpTapTimeout() shr 16
        // The decoders return their string through element 0 of this array, so the cast on the
        // next use assumes the decoder has already filled it.
        val os = arrayOfNulls<Any>(1)
        decryptPairs(b, "", 17 - i, os)
        // Interning makes repeated toString calls share one pooled instance of each decoded label
        // instead of keeping fresh copies.
        builder.append((os[0] as String).intern())
        builder.append(postCode)

        val b1 = ((ViewConfiguration.getPressedStateDuration() shr 16) + 5).toByte()
        val i1 = 7 - View.resolveSizeAndState(0, 0, 0)
        val os1 = arrayOfNulls<Any>(1)
        decryptPairs(b1, "", i1, os1)
        builder.append((os1[0] as String).intern())
        builder.append(city)

        val b2 = (50 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte()
        val i2 = 10 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val os2 = arrayOfNulls<Any>(1)
        decryptPairs(b2, "", i2, os2)
        // ErrorUtils.appendField receives the label, the builder and the country value, and does
        // the appending itself in place of the two plain append calls used elsewhere.
        ErrorUtils.appendField(os2[0] as String, builder, country)

        val i3 = 14 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val os3 = arrayOfNulls<Any>(1)
        // Labels without a byte key come from the block decoder. The second argument caps how many
        // decoded characters are kept.
        decryptBlocks(intArrayOf(), i3, os3)
        builder.append((os3[0] as String).intern())
        builder.append(dateMovedIn)

        val b3 = ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 12).toByte()
        val i4 = 14 - TextUtils.lastIndexOf("", '0')
        val os4 = arrayOfNulls<Any>(1)
        decryptPairs(b3, "", i4, os4)
        builder.append((os4[0] as String).intern())
        builder.append(dateMovedOut)

        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val i5 = 17 - globalActionKeyTimeout.sign
        val os5 = arrayOfNulls<Any>(1)
        decryptBlocks(intArrayOf(), i5, os5)
        builder.append((os5[0] as String).intern())
        builder.append(deactivatedAt)

        val i6 = TextUtils.lastIndexOf("", '0') + 11
        val os6 = arrayOfNulls<Any>(1)
        decryptBlocks(intArrayOf(), i6, os6)
        builder.append((os6[0] as String).intern())
        builder.append(default)

        val b4 = (103 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toByte()
        val i7 = TextUtils.indexOf("", '0') + 10
        val os7 = arrayOfNulls<Any>(1)
        decryptPairs(b4, "", i7, os7)
        builder.append((os7[0] as String).intern())
        builder.append(street)

        val b5 = (77 - TextUtils.getOffsetBefore("", 0)).toByte()
        val i8 = 14 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val os8 = arrayOfNulls<Any>(1)
        decryptPairs(b5, "", i8, os8)
        ErrorUtils.appendField(os8[0] as String, builder, houseNumber)

        val i9 = TextUtils.indexOf("", '0', 0, 0) + 23
        val os9 = arrayOfNulls<Any>(1)
        decryptBlocks(intArrayOf(), i9, os9)
        builder.append((os9[0] as String).intern())
        builder.append(houseNumberAddition)

        val complexToFloat = TypedValue.complexToFloat(0)
        // The nested if computes the sign of the float, so the key is 47 minus −1, 0 or 1.
        val b6 = (47 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toByte()
        val i10 = View.resolveSizeAndState(0, 0, 0) + 11
        val os10 = arrayOfNulls<Any>(1)
        decryptPairs(b6, "", i10, os10)
        builder.append((os10[0] as String).intern())
        builder.append(verified)

        val complexToFloat1 = TypedValue.complexToFloat(0)
        val b7 = (102 - (if (complexToFloat1 > 0.0f) 1 else if (complexToFloat1 == 0.0f) 0 else -1)).toByte()
        val minVolume = AudioTrack.getMinVolume()
        val i11 = 15 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val os11 = arrayOfNulls<Any>(1)
        decryptPairs(b7, "", i11, os11)
        builder.append((os11[0] as String).intern())
        builder.append(noFixedAbode)

        val i12 = 17 - View.MeasureSpec.getMode(0)
        val os12 = arrayOfNulls<Any>(1)
        decryptBlocks(intArrayOf(), i12, os12)
        ErrorUtils.appendField(os12[0] as String, builder, buildingNumber)

        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val i13 = 15 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
        val os13 = arrayOfNulls<Any>(1)
        decryptBlocks(intArrayOf(), i13, os13)
        builder.append((os13[0] as String).intern())
        builder.append(buildingName)

        val b8 = (120 - (KeyEvent.getMaxKeyCode() shr 16)).toByte()
        val i14 = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 18
        val os14 = arrayOfNulls<Any>(1)
        decryptPairs(b8, "", i14, os14)
        ErrorUtils.appendField(os14[0] as String, builder, subBuildingName)

        val i15 = TextUtils.indexOf("", '0', 0, 0) + 13
        val os15 = arrayOfNulls<Any>(1)
        decryptBlocks(intArrayOf(), i15, os15)
        // The builder returned by append is the same instance, so withUpdatedAt refers to the full
        // text built so far.
        val withUpdatedAt = builder.append((os15[0] as String).intern()).append(updatedAt)

        val b9 = (68 - TextUtils.indexOf("", "")).toByte()
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val i16 = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1
        val os16 = arrayOfNulls<Any>(1)
        decryptPairs(b9, "", i16, os16)
        // The final decoded label and the finished builder are handed to b_2.e, whose result is
        // the string toString returns.
        return b_2.e(os16[0] as String, withUpdatedAt)
    }

    companion object {
        /**
         * Round keys for decryptBlocks. Only a clone is ever passed to prepareKeys, so this array
         * itself is not changed.
         */
        private val blockKeys: IntArray = intArrayOf()
        /**
         * Substitution grid for decryptPairs, read row by row with tableWidth cells per row.
         */
        private val charTable: CharArray = charArrayOf()
        /**
         * Grid width of 6. A character code c sits at row c / 6 and column c % 6.
         */
        private val tableWidth: Char = 0x0006.toChar()

        // Decodes a string by looking up character pairs in a grid of tableWidth columns, then XOR-masks the result.
        private fun decryptPairs(key: Byte, encoded: String, length: Int, out: Array<Any?>) {
            val input = encoded.toCharArray()
            // Every intermediate value lives in shared DecodeState fields. Without this lock, two
            // threads would overwrite each other's index and pair values.
            val result = synchronized(DecodeState.lock) {
                val table = charTable
                val width = tableWidth
                val output = CharArray(length)
                val pairedLength: Int
                // Pairs need two characters, so with an odd length the last character is decoded
                // alone by subtracting the key. For length 7, pairs cover 0..5 and index 6 is
                // handled here.
                if (length % 2 != 0) {
                    pairedLength = length - 1
                    output[pairedLength] = (input[pairedLength].code - key).toChar()
                } else {
                    pairedLength = length
                }
                // A pairedLength of 0 skips the pair loop entirely. Only the XOR pass below then
                // runs.
                if (pairedLength > 1) {
                    DecodeState.index = 0
                    while (true) {
                        val position = DecodeState.index
                        if (position >= pairedLength) {
                            break
                        }
                        DecodeState.firstChar = input[position]
                        DecodeState.secondChar = input[DecodeState.index + 1]
                        // Two identical characters cannot be placed as a distinct pair in the
                        // grid, so both are shifted back by the key instead.
                        if (DecodeState.firstChar == DecodeState.secondChar) {
                            output[DecodeState.index] = (DecodeState.firstChar.code - key).toChar()
                            output[DecodeState.index + 1] = (DecodeState.secondChar.code - key).toChar()
                        } else {
                            // With width 6, code 20 gives row 3 and column 2, and code 27 gives
                            // row 4 and column 3.
                            DecodeState.firstRow = DecodeState.firstChar.code / width.code
                            DecodeState.firstColumn = DecodeState.firstChar.code % width.code
                            DecodeState.secondRow = DecodeState.secondChar.code / width.code
                            DecodeState.secondColumn = DecodeState.secondChar.code % width.code
                            // When both characters share a column, each row is replaced by the
                            // result of g_2.a, while the columns stay fixed.
                            if (DecodeState.firstColumn == DecodeState.secondColumn) {
                                DecodeState.firstRow = g_2.a(DecodeState.firstRow, width.code, 1, width.code)
                                DecodeState.secondRow = g_2.a(DecodeState.secondRow, width.code, 1, width.code)
                                val first = DecodeState.firstRow * width.code + DecodeState.firstColumn
                                val second = DecodeState.secondRow * width.code + DecodeState.secondColumn
                                val target = DecodeState.index
                                output[target] = table[first]
                                output[target + 1] = table[second]
                            } else if (DecodeState.firstRow == DecodeState.secondRow) {
                                DecodeState.firstColumn = g_2.a(DecodeState.firstColumn, width.code, 1, width.code)
                                DecodeState.secondColumn = g_2.a(DecodeState.secondColumn, width.code, 1, width.code)
                                val first = DecodeState.firstRow * width.code + DecodeState.firstColumn
                                val second = DecodeState.secondRow * width.code + DecodeState.secondColumn
                                val target = DecodeState.index
                                output[target] = table[first]
                                output[target + 1] = table[second]
                            } else {
                                val first = DecodeState.firstRow * width.code + DecodeState.secondColumn
                                val second = DecodeState.secondRow * width.code + DecodeState.firstColumn
                                val target = DecodeState.index
                                output[target] = table[first]
                                output[target + 1] = table[second]
                            }
                        }
                        // The index advances by two because each step consumes one pair.
                        DecodeState.index += 2
                    }
                }
                for (position in 0 until length) {
                    // The mask runs after substitution, so it covers the odd tail and identical
                    // pairs as well as grid lookups.
                    output[position] = (output[position].code xor 0x359a).toChar()
                }
                String(output)
            }
            // Assigned outside the lock, because result is already a finished local string.
            out[0] = result
        }

        // Decodes a string from 64-bit blocks with a 16-round Feistel network keyed by blockKeys.
        private fun decryptBlocks(data: IntArray, length: Int, out: Array<Any?>) {
            // Like decryptPairs, this keeps its block halves and index in shared CipherState
            // fields, so the lock serialises callers.
            val result = synchronized(CipherState.lock) {
                val block = CharArray(4)
                // Each int yields two 16-bit characters, so the output has twice as many
                // characters as data has ints.
                val output = CharArray(data.size shl 1)
                // prepareKeys works on this copy, so later calls still start from the same
                // blockKeys.
                val keys = blockKeys.clone()
                CipherState.index = 0
                while (true) {
                    val position = CipherState.index
                    // Each block reads data[position + 1], so data must hold an even number of
                    // ints.
                    if (position >= data.size) {
                        break
                    }
                    val word = data[position]
                    // Splitting each int into high and low 16-bit characters and recombining them
                    // with shl 16 rebuilds the two 32-bit halves of the block.
                    block[0] = (word shr 16).toChar()
                    block[1] = word.toChar()
                    block[2] = (data[position + 1] shr 16).toChar()
                    block[3] = data[position + 1].toChar()
                    CipherState.left = (block[0].code shl 16) + block[1].code
                    CipherState.right = (block[2].code shl 16) + block[3].code
                    // prepareKeys runs on the key copy both before and after each block, so every
                    // block starts from the key state the previous block left.
                    CipherState.prepareKeys(keys)
                    // In each round the left half is XORed with that round's key and fed to
                    // roundFunction, whose result is XORed into the right half. The halves are
                    // then swapped.
                    for (round in 0 until 16) {
                        CipherState.left = CipherState.left xor keys[round]
                        CipherState.right = CipherState.roundFunction(CipherState.left) xor CipherState.right
                        val swap = CipherState.left
                        CipherState.left = CipherState.right
                        CipherState.right = swap
                    }
                    // This reverses the sixteenth swap. The last two keys, indexes 16 and 17, are
                    // then XORed into the right and left halves.
                    val swap = CipherState.left
                    CipherState.left = CipherState.right
                    CipherState.right = swap
                    CipherState.right = swap xor keys[16]
                    CipherState.left = CipherState.left xor keys[17]
                    val leftWord = CipherState.left
                    block[0] = (leftWord ushr 16).toChar()
                    block[1] = leftWord.toChar()
                    val rightWord = CipherState.right
                    block[2] = (rightWord ushr 16).toChar()
                    block[3] = rightWord.toChar()
                    CipherState.prepareKeys(keys)
                    val blockIndex = CipherState.index
                    // Data index blockIndex maps to output position blockIndex·2. The block
                    // starting at data[2] fills output[4..7].
                    output[blockIndex shl 1] = block[0]
                    output[(blockIndex shl 1) + 1] = block[1]
                    output[(blockIndex shl 1) + 2] = block[2]
                    output[(blockIndex shl 1) + 3] = block[3]
                    // Two ints are consumed per block, so the index steps by 2.
                    CipherState.index = blockIndex + 2
                }
                // Only the first length characters are kept, which drops trailing characters the
                // last block filled beyond the label.
                String(output, 0, length)
            }
            out[0] = result
        }
    }
}

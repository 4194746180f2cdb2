/*
 * Routes a boolean outcome to onSuccess with the stored SuccessResult or to onError with an
 * InternalError whose message comes from decode. decode rebuilds text two chars at a time: each
 * char code is split into a row and column of a grid modulus entries wide, the pair is mapped back
 * through table, and every result char is then xored with a fixed mask. Its cursor and pair fields
 * live in PairDecodeState and are only touched while PairDecodeState.lock is held, so one decode
 * finishes before another starts.
 */
package com.selvemex.sdk.internal

import android.os.SystemClock
import android.text.TextUtils
import androidx.camera.core.processing.g_2
import com.selvemex.sdk.SelvemexSDKError

internal class TimedErrorCallback(
    private val onSuccess: (SuccessResult) -> Unit,
    private val card: SuccessResult,
    private val onError: (SelvemexSDKError) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            onSuccess(card)
        } else {
            onError(SelvemexSDKError.InternalError(
                decode((92 - TextUtils.lastIndexOf("", '0')).toByte(), 21 + SystemClock.elapsedRealtime().compareTo(0L.toLong()), "").intern()))
        }
    }

    companion object {

        // Decodes an obfuscated message pair by pair against a square lookup table.
        private fun decode(shift: Byte, size: Int, text: String): String {
            val data = text.toCharArray()
            return synchronized(PairDecodeState.lock) {
                val chars = CharArray(size)
                val length: Int
                // An odd size leaves one char without a partner; that char is only shifted back by
                // shift, and pairing runs over size - 1 chars, e.g. size 7 pairs indexes 0 to 5
                // and shifts index 6.
                if (size % 2 != 0) {
                    length = size - 1
                    chars[length] = (data[length].code - shift).toChar()
                } else {
                    length = size
                }
                if (length > 1) {
                    PairDecodeState.index = 0
                    while (PairDecodeState.index < length) {
                        PairDecodeState.first = data[PairDecodeState.index]
                        PairDecodeState.second = data[PairDecodeState.index + 1]
                        // Two equal chars fall on the same grid cell, so they skip the table and
                        // are each shifted back by shift instead.
                        if (PairDecodeState.first == PairDecodeState.second) {
                            chars[PairDecodeState.index] = (PairDecodeState.first.code - shift).toChar()
                            chars[PairDecodeState.index + 1] = (PairDecodeState.second.code - shift).toChar()
                        } else {
                            // With modulus 4, a code of 13 gives row 3 and column 1.
                            PairDecodeState.firstRow = PairDecodeState.first.code / modulus.code
                            PairDecodeState.firstColumn = PairDecodeState.first.code % modulus.code
                            PairDecodeState.secondRow = PairDecodeState.second.code / modulus.code
                            PairDecodeState.secondColumn = PairDecodeState.second.code % modulus.code
                            // Same column: the rows are changed through g_2.a while the columns
                            // stay as they are.
                            if (PairDecodeState.firstColumn == PairDecodeState.secondColumn) {
                                PairDecodeState.firstRow = g_2.a(PairDecodeState.firstRow, modulus.code, 1, modulus.code)
                                PairDecodeState.secondRow = g_2.a(PairDecodeState.secondRow, modulus.code, 1, modulus.code)
                                val idx1 = PairDecodeState.firstRow * modulus.code + PairDecodeState.firstColumn
                                val idx2 = PairDecodeState.secondRow * modulus.code + PairDecodeState.secondColumn
                                chars[PairDecodeState.index] = table[idx1]
                                chars[PairDecodeState.index + 1] = table[idx2]
                            } else if (PairDecodeState.firstRow == PairDecodeState.secondRow) {
                                PairDecodeState.firstColumn = g_2.a(PairDecodeState.firstColumn, modulus.code, 1, modulus.code)
                                PairDecodeState.secondColumn = g_2.a(PairDecodeState.secondColumn, modulus.code, 1, modulus.code)
                                val idx1 = PairDecodeState.firstRow * modulus.code + PairDecodeState.firstColumn
                                val idx2 = PairDecodeState.secondRow * modulus.code + PairDecodeState.secondColumn
                                chars[PairDecodeState.index] = table[idx1]
                                chars[PairDecodeState.index + 1] = table[idx2]
                            } else {
                                // Different row and column: each char takes its own row and the
                                // other's column, the opposite corners of their rectangle; e.g.
                                // (3,1) and (0,2) become indexes 3 * 4 + 2 = 14 and 0 * 4 + 1 = 1.
                                val idx1 = PairDecodeState.firstRow * modulus.code + PairDecodeState.secondColumn
                                val idx2 = PairDecodeState.secondRow * modulus.code + PairDecodeState.firstColumn
                                chars[PairDecodeState.index] = table[idx1]
                                chars[PairDecodeState.index + 1] = table[idx2]
                            }
                        }
                        PairDecodeState.index += 2
                    }
                }
                // The xor covers all size chars, the odd leftover included, and runs only after
                // every shift and lookup is done.
                for (i in 0 until size) {
                    chars[i] = (chars[i].code xor 0x359a).toChar()
                }
                String(chars)
            }
        }

		private inline val modulus get()= '\u0004';
		/**
		 * decode reads table at row * modulus + column, so its layout is rows of modulus chars
		 * each.
		 */
		private var table = charArrayOf();
    }
}

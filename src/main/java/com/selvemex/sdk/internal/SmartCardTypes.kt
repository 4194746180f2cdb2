/*
 * Maps smart card type strings to SmartCard.Type values. typeOf and tokenTypeOf switch on the
 * input's hashCode, rebuild the expected string for that hash with decodeXor or decodePairs, and
 * return a type only when the input equals the rebuilt string, so a matching hash alone is not
 * enough. typesOf runs tokenTypeOf over a list and keeps only recognised entries. Both decoders
 * read the tables, grid size and key that loadTables sets during initialisation. typeOf and
 * typesOf also update the shared opaqueMirror field, and typeOf updates opaqueCounter as well.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.camera.core.processing.g_2
import com.selvemex.sdk.SmartCard

object SmartCardTypes {

    // Flow-control counters; opaqueCounter always stays odd, so the guarded throws never fire.
    private var opaqueCounter = 1
    /**
     * Receives counter-derived values from typeOf and typesOf; it is read only in init, where it
     * is still 0.
     */
    private var opaqueMirror = 0

    /**
     * Multiplied by each character position in decodeXor, so every position gets a different mask.
     */
    private var xorKey = 0L
    /**
     * Divisor and row width for decodePairs: a character code splits into row (code / gridSize)
     * and column (code % gridSize).
     */
    private var gridSize = '\u0000'
    /**
     * Source characters for decodeXor, read at offset + i.
     */
    private var xorTable = CharArray(0)
    /**
     * Lookup grid for decodePairs, indexed as row * gridSize + column.
     */
    private var pairTable = CharArray(0)

    /**
     * loadTables must run here because the fields above start empty. With opaqueMirror still 0,
     * state is 59, which is odd, so opaqueCounter becomes 59 and nothing is thrown.
     */
    init {
        opaqueCounter = 1
        loadTables()
        val state = opaqueMirror + 59
        opaqueCounter = state % 128
        if (state % 2 == 0) {
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun typeOf(
        p0: String?
    ): SmartCard.Type {
        // opaqueCounter is odd, so state is even, for example 59 + 49 = 108, and the else-if
        // branch below handles null.
        val state = opaqueCounter + 49
        var mirror = state % 128
        opaqueMirror = mirror
        if (state % 2 != 0) {
            @Suppress("DIVISION_BY_ZERO")
            val trap = 8 / 0
            if (p0 == null) {
                return SmartCard.Type.PERSONAL_LEVEL_0
            }
        } else if (p0 == null) {
            // A null string yields the default type instead of an exception.
            return SmartCard.Type.PERSONAL_LEVEL_0
        }
        // mirror is even here, so adding 11 makes it odd, for example 108 + 11 = 119. This keeps
        // opaqueCounter odd for the next call.
        mirror += 11
        opaqueCounter = mirror % 128
        if (mirror % 2 == 0) {
            p0.hashCode()
            throw NullPointerException()
        }
        // The hash only picks a candidate, and the equality check inside each branch confirms it.
        // An unknown hash falls through to the default at the end.
        when (p0.hashCode()) {
            -323364210 -> {
                // Color.argb(0, 0, 0, 0) is 0, so the length argument is 15.
                val decoded = decodeXor(
                    15 - Color.argb(0, 0, 0, 0),
                    TextUtils.indexOf("", "", 0).toChar(),
                    ExpandableListView.getPackedPositionGroup(0L) + 19
                )
                // Kotlin == compares content, so the result does not depend on intern returning a
                // particular instance.
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.BUSINESS_LEVEL_3
                }
                val next = opaqueCounter + 13
                opaqueMirror = next % 128
            }

            -323364209 -> {
                // PointF.length(0, 0) is 0, so shift evaluates to 82.
                val length = PointF.length(0.0f, 0.0f)
                val shift = (82 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toByte()
                val cpuTime = android.os.Process.getElapsedCpuTime()
                val size = 16 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
                val decoded = decodePairs(shift, size, "")
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.BUSINESS_LEVEL_4
                }
            }

            -20175858 -> {
                // Color.argb(0, 0, 0, 0) is 0, giving shift 86. Gravity.getAbsoluteGravity(0, 0)
                // is 0, giving size 15.
                val shift = (Color.argb(0, 0, 0, 0) + 86).toByte()
                val size = 15 - Gravity.getAbsoluteGravity(0, 0)
                val decoded = decodePairs(shift, size, "")
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.PERSONAL_LEVEL_3
                }
            }

            -20175857 -> {
                val shift = (6 - ExpandableListView.getPackedPositionGroup(0L)).toByte()
                // View.combineMeasuredStates(0, 0) is 0, so size is 15.
                val size = View.combineMeasuredStates(0, 0) + 15
                val decoded = decodePairs(shift, size, "")
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.PERSONAL_LEVEL_4
                }
            }

            2069449287 -> {
                val shift = (66 - ExpandableListView.getPackedPositionType(0L)).toByte()
                val size = ExpandableListView.getPackedPositionChild(0L) + 20
                val decoded = decodePairs(shift, size, "")
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.PROFESSIONAL_LEVEL_3
                }
            }

            2069449288 -> {
                val decoded = decodeXor(
                    19 - TextUtils.getOffsetBefore("", 0),
                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 57768).toChar(),
                    ViewConfiguration.getTouchSlop() shr 8
                )
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.PROFESSIONAL_LEVEL_4
                }
            }
        }
        // Reached when the hash is unknown or the decoded string differs, so unrecognised input is
        // reported as the lowest personal level, not as an error.
        return SmartCard.Type.PERSONAL_LEVEL_0
    }

    @JvmStatic
    fun typesOf(
        tokens: List<String>?
    ): List<SmartCard.Type> {
        // typesOf delegates each element to tokenTypeOf, which has its own set of accepted strings
        // and returns null when nothing matches.
        val entry = opaqueCounter + 7
        opaqueMirror = entry % 128
        if (tokens != null) {
            val list = ArrayList<SmartCard.Type>()
            val iterator = tokens.iterator()
            // Output keeps input order and keeps duplicates. Unrecognised tokens are dropped, so
            // the result can be shorter than the input.
            while (true) {
                if (!iterator.hasNext()) {
                    return list
                }
                val step = opaqueCounter + 89
                opaqueMirror = step % 128
                val type = tokenTypeOf(iterator.next())
                if (type != null) {
                    list.add(type)
                }
            }
        }
        // A null list gives an empty list rather than an exception.
        val empty = emptyList<SmartCard.Type>()
        val exit = opaqueCounter + 5
        opaqueMirror = exit % 128
        return empty
    }

    @JvmStatic
    fun loadTables() {
        xorTable = charArrayOf()
        xorKey = 322481935941030094L
        gridSize = '\u0005'
        pairTable = charArrayOf()
    }

    /**
     * Works like typeOf but returns null for unknown strings, which lets typesOf skip them.
     */
    private fun tokenTypeOf(
        p0: String
    ): SmartCard.Type? {
        val entry = opaqueCounter + 87
        opaqueMirror = entry % 128
        when (p0.hashCode()) {
            -2053242478 -> {
                val nanos = SystemClock.elapsedRealtimeNanos()
                // elapsedRealtimeNanos is positive on a running device, so shift is 35 - 1 = 34.
                // The size line evaluates to 26.
                val shift = (35 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toByte()
                val size = TextUtils.getOffsetAfter("", 0) + 26
                val decoded = decodePairs(shift, size, "")
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.PERSONAL_LEVEL_0
                }
                val next = opaqueCounter + 37
                opaqueMirror = next % 128
            }

            -2053242475 -> {
                // AndroidCharacter.getMirror('0') returns '0' (code 48), so the key char is code
                // 0. Color.argb(0, 0, 0, 0) is 0, so offset is 60.
                val decoded = decodeXor(
                    25 - TextUtils.indexOf("", '0', 0, 0),
                    (AndroidCharacter.getMirror('0').code - 48).toChar(),
                    60 - Color.argb(0, 0, 0, 0)
                )
                if (p0 == decoded.intern()) {
                    val type = SmartCard.Type.PERSONAL_LEVEL_3
                    val next = opaqueCounter + 11
                    opaqueMirror = next % 128
                    return type
                }
            }

            -2053242474 -> {
                val decoded = decodeXor(
                    25 - KeyEvent.getModifierMetaStateMask().toByte(),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                    34 - (KeyEvent.getMaxKeyCode() shr 16)
                )
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.PERSONAL_LEVEL_4
                }
            }

            1667435598 -> {
                val uptime = SystemClock.uptimeMillis()
                // uptimeMillis is positive, so length is 1 + 29 = 30. The key char is 23546 and
                // the offset is 86.
                val decoded = decodeXor(
                    (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 29,
                    (TextUtils.indexOf("", "") + 23546).toChar(),
                    86 - View.combineMeasuredStates(0, 0)
                )
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.PROFESSIONAL_LEVEL_3
                }
            }

            1667435599 -> {
                // Color.alpha(0) is 0, so shift is 70, and size evaluates to 30.
                val shift = (70 - Color.alpha(0)).toByte()
                val size = TextUtils.indexOf("", "") + 30
                val decoded = decodePairs(shift, size, "")
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.PROFESSIONAL_LEVEL_4
                }
            }

            1938536469 -> {
                val complex = TypedValue.complexToFloat(0)
                // complexToFloat(0) is 0, so shift is 24. A positive uptime makes size 27 - 1 =
                // 26.
                val shift = ((if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 24).toByte()
                val uptime = SystemClock.uptimeMillis()
                val size = 27 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                val decoded = decodePairs(shift, size, "")
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.BUSINESS_LEVEL_3
                }
            }

            1938536470 -> {
                // getMaxVolume returns 1.0, so length is 26. The offset is 164 - 48 = 116.
                val maxVolume = AudioTrack.getMaxVolume()
                val decoded = decodeXor(
                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 25,
                    (54297 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                    164 - AndroidCharacter.getMirror('0').code
                )
                if (p0 == decoded.intern()) {
                    return SmartCard.Type.BUSINESS_LEVEL_4
                }
            }
        }
        // null, not a default type, so callers can tell that no match was found.
        return null
    }

    // Decodes a string by swapping character pairs within a grid table, then xor-ing each character.
    private fun decodePairs(
        shift: Byte,
        length: Int,
        encoded: String
    ): String {
        // The source is read pairwise below, so it must hold at least length characters.
        val source = encoded.toCharArray()
        val result: String
        // The loop counter and pair scratch values live in the shared PairCipherState object. The
        // lock stops concurrent calls from overwriting each other's progress.
        synchronized(PairCipherState.lock) {
            val table = pairTable
            val size = gridSize
            val chars = CharArray(length)
            val end: Int
            // With an odd length the last character has no partner, so it is only shifted, and the
            // pair loop stops one short. For example, length 5 gives end 4.
            if (length % 2 != 0) {
                end = length - 1
                chars[end] = (source[end].code - shift).toChar()
            } else {
                end = length
            }
            if (end > 1) {
                PairCipherState.index = 0
                while (true) {
                    val index = PairCipherState.index
                    if (index >= end) {
                        break
                    }
                    PairCipherState.first = source[index]
                    PairCipherState.second = source[PairCipherState.index + 1]
                    // Identical characters cannot be placed in the grid as a pair, so each is only
                    // shifted.
                    if (PairCipherState.first == PairCipherState.second) {
                        chars[PairCipherState.index] = (PairCipherState.first.code - shift).toChar()
                        chars[PairCipherState.index + 1] = (PairCipherState.second.code - shift).toChar()
                    } else {
                        // With gridSize 5, code 12 gives row 2 and column 2.
                        PairCipherState.firstRow = PairCipherState.first.code / size.code
                        PairCipherState.firstColumn = PairCipherState.first.code % size.code
                        PairCipherState.secondRow = PairCipherState.second.code / size.code
                        PairCipherState.secondColumn = PairCipherState.second.code % size.code
                        // Same column: both rows are replaced through g_2.a before the table
                        // lookup, and the columns are kept.
                        if (PairCipherState.firstColumn == PairCipherState.secondColumn) {
                            PairCipherState.firstRow = g_2.a(PairCipherState.firstRow, size.code, 1, size.code)
                            PairCipherState.secondRow = g_2.a(PairCipherState.secondRow, size.code, 1, size.code)
                            val firstPos = PairCipherState.firstRow * size.code + PairCipherState.firstColumn
                            val secondPos = PairCipherState.secondRow * size.code + PairCipherState.secondColumn
                            val position = PairCipherState.index
                            chars[position] = table[firstPos]
                            chars[position + 1] = table[secondPos]
                        } else if (PairCipherState.firstRow == PairCipherState.secondRow) {
                            PairCipherState.firstColumn = g_2.a(PairCipherState.firstColumn, size.code, 1, size.code)
                            PairCipherState.secondColumn = g_2.a(PairCipherState.secondColumn, size.code, 1, size.code)
                            val firstPos = PairCipherState.firstRow * size.code + PairCipherState.firstColumn
                            val secondPos = PairCipherState.secondRow * size.code + PairCipherState.secondColumn
                            val position = PairCipherState.index
                            chars[position] = table[firstPos]
                            chars[position + 1] = table[secondPos]
                        } else {
                            // Different row and column: each character keeps its row and takes the
                            // other's column. For example, (1, 3) and (4, 0) with size 5 read
                            // table positions 5 and 23.
                            val firstPos = PairCipherState.firstRow * size.code + PairCipherState.secondColumn
                            val secondPos = PairCipherState.secondRow * size.code + PairCipherState.firstColumn
                            val position = PairCipherState.index
                            chars[position] = table[firstPos]
                            chars[position + 1] = table[secondPos]
                        }
                    }
                    PairCipherState.index += 2
                }
            }
            // Applied to every output character, including ones produced only by shifting, so no
            // branch skips this step.
            for (i in 0 until length) {
                chars[i] = (chars[i].code xor 0x359a).toChar()
            }
            result = String(chars)
        }
        return result
    }

    // Decodes a string from the xor table using a position-dependent key.
    private fun decodeXor(
        length: Int,
        key: Char,
        offset: Int
    ): String {
        val result: String
        // The running index is stored in the shared XorCipherState, so the lock keeps concurrent
        // decodes from mixing their positions.
        synchronized(XorCipherState.lock) {
            val chars = CharArray(length)
            XorCipherState.index = 0
            while (true) {
                var i = XorCipherState.index
                if (i >= length) {
                    break
                }
                // At i = 0 the position term is 0, so the first character is xorTable[offset] xor
                // key. Converting to Int and then to Char keeps only the low 16 bits of the 64-bit
                // product.
                chars[i] = (xorTable[offset + i].code.toLong() xor (i.toLong() * xorKey) xor key.code.toLong())
                    .toInt()
                    .toChar()
                // The advanced index is written back to the shared state, which the loop condition
                // reads on the next pass.
                i++
                XorCipherState.index = i
            }
            result = String(chars)
        }
        return result
    }
}

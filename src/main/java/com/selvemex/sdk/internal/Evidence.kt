/*
 * Maps evidence codes to single-bit flags, so that flagOf can turn an EvidenceType into its flag.
 * When the class loads, init first sets the key fields with initKeys and then builds each code
 * with one of two decoders that read those keys. Both decoders share the index counter, so each
 * runs under one lock. vector converts each stored code with EvidenceType.fromCode and compares it
 * with the requested type. If no code matches, it throws IllegalArgumentException.
 */
package com.selvemex.sdk.internal

import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvemex.sdk.EvidenceType
import mapUtils.Maps

class Evidence {
    companion object {
        /**
         * Guards the shared index field, which both decoders use as their loop counter.
         */
        private val lock = Any()
        private var index: Int = 0
        private var keyA: Char = '\u0000'
        private var keyB: Char = '\u0000'
        private var keyC: Int = 0
        private var mask: Long = 0L
        private var keyD: Char = '\u0000'
        private var keyE: Char = '\u0000'
        private var keyF: Char = '\u0000'

        // Bit flag for each evidence code.
        private val flagsByCode: Map<String, Int>

        /**
         * initKeys must run before any decode call, because both decoders read the key fields it
         * sets.
         */
        init {
            initKeys()
            val scrollFriction = ViewConfiguration.getScrollFriction()
            // Sign of the scroll friction: 1, 0 or -1. It is added to the offset of the third
            // pair.
            val frictionSign = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
            // Nine pairs, with flags from 1 shl 8 (256) down to 1. Each flag is a distinct bit, so
            // flags can be combined with or without clashing.
            val pairs = arrayOf(
                Pair(decodeBlocks("", 18 - ExpandableListView.getPackedPositionType(0L)).intern(), 1 shl 8),
                Pair(decodeBlocks("", 26 - TextUtils.indexOf("", "")).intern(), 1 shl 7),
                Pair(
                    decodeStream(
                        (TextUtils.indexOf("", '0', 0) + 62706).toChar(), "", "", "",
                        frictionSign + 1758090070
                    ).intern(), 1 shl 6
                ),
                Pair(
                    decodeStream(
                        TextUtils.getOffsetBefore("", 0).toChar(), "", "", "",
                        -1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
                    ).intern(), 1 shl 5
                ),
                Pair(decodeBlocks("", (ViewConfiguration.getLongPressTimeout() shr 16) + 25).intern(), 1 shl 4),
                Pair(
                    decodeStream(
                        (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 788).toChar(), "", "", "",
                        ViewConfiguration.getDoubleTapTimeout() shr 16
                    ).intern(), 1 shl 3
                ),
                Pair(decodeBlocks("", 31 - TextUtils.indexOf("", '0')).intern(), 1 shl 2),
                Pair(
                    decodeStream(
                        (Process.getElapsedCpuTime().compareTo(0L) - 1).toChar(), "", "", "",
                        -698872340 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                    ).intern(), 1 shl 1
                ),
                Pair(decodeBlocks("", 40 - View.MeasureSpec.getSize(0)).intern(), 1)
            )
            flagsByCode = Maps.mapOf(*pairs)
        }

        /**
         * Public entry point. It delegates to vector, so an unknown type throws instead of
         * returning 0.
         */
        @JvmStatic
        fun flagOf(type: EvidenceType): Int = vector(type)

        // Decodes an obfuscated string with a rolling state seeded from the two key strings.
        private fun decodeStream(codePoint: Char, first: String, second: String, third: String, offset: Int): String {
            val t = third.toCharArray()
            val s = second.toCharArray()
            val f = first.toCharArray()
            // Locked because index is a companion field. Without the lock, two concurrent calls
            // would step the same counter.
            synchronized(lock) {
                val sA = f.clone()
                val sB = s.clone()
                // Seeds the rolling state. codePoint is xored into the first slot of the first
                // key, and offset, cut to 16 bits, is added to the third slot of the second key.
                // Both keys need at least four chars, since slots are read modulo 4.
                sA[0] = (codePoint.code xor sA[0].code).toChar()
                sB[2] = (sB[2].code + offset.toChar().code).toChar()

                val length = t.size
                val decrypted = CharArray(length)
                index = 0
                while (index < length) {
                    // At index 0 this reads sA[0] and sB[2] and writes slot 3 of both. At index 1
                    // it reads sA[1] and sB[3] and writes slot 0.
                    val j = (index + 2) % 4
                    val k = (index + 3) % 4
                    val product = sA[index % 4].code * 32718
                    val carry = sB[j]
                    // The remainder modulo 65535 becomes the keystream char. The quotient from
                    // slot k becomes that slot's carry for later steps.
                    val mixed = ((product + carry.code) % 65535).toChar()
                    sB[k] = ((sA[k].code * 32718 + carry.code) / 65535).toChar()
                    sA[k] = mixed
                    // Output char is the keystream xored with the input char and the other keys,
                    // then cut to 16 bits.
                    decrypted[index] = (mixed.code.toLong() xor t[index].code.toLong() xor mask xor
                            keyC.toLong() xor keyF.code.toLong()).toInt().toChar()
                    index++
                }
                return String(decrypted)
            }
        }

        // Decodes an obfuscated string two chars at a time with 16 block-cipher rounds.
        private fun decodeBlocks(first: String, length: Int): String {
            val f = first.toCharArray()
            synchronized(lock) {
                val sf2 = CharArray(f.size)
                index = 0
                val f2 = CharArray(2)
                // Works on pairs, so the input must have an even length, or f[index + 1] fails.
                while (index < f.size) {
                    f2[0] = f[index]
                    f2[1] = f[index + 1]
                    var sum = 58224
                    // Sixteen rounds per pair. Each round first recovers the second char from the
                    // first, then the first from the new second, with sum falling by a fixed step
                    // each round.
                    for (i in 0..15) {
                        val sChar = f2[1]
                        val fChar = f2[0]
                        val decodedSecond = (sChar.code - ((fChar.code + sum) xor
                                ((fChar.code shl 4) + keyD.code) xor
                                ((fChar.code ushr 5) + keyA.code))).toChar()
                        f2[1] = decodedSecond
                        val mix = (decodedSecond.code + sum) xor ((decodedSecond.code shl 4) + keyE.code)
                        f2[0] = (fChar.code - (((decodedSecond.code ushr 5) + keyB.code) xor mix)).toChar()
                        sum -= 40503
                    }
                    sf2[index] = f2[0]
                    sf2[index + 1] = f2[1]
                    index += 2
                }
                // Keeps only the first length chars, which drops any padding; length may not
                // exceed the input size.
                return String(sf2, 0, length)
            }
        }

        /**
         * Linear scan. The first entry whose converted code equals the type gives its flag.
         */
        private infix fun vector(codePoint: EvidenceType): Int {
            flagsByCode.forEach {
                if (codePoint == EvidenceType.fromCode(it.key)) return it.value
            }
            // The message is a decoded prefix followed by the unmatched type.
            throw IllegalArgumentException(
                decodeBlocks("", (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 29).intern() + codePoint
            )
        }

        @JvmStatic
        fun initKeys() {
            keyE = '\u785e'
            keyA = '\uad2e'
            keyB = '\u7c88'
            keyD = '\u3074'
            keyC = 0
            keyF = '\u377a'
            mask = 0L
        }
    }
}

/*
 * Parses and formats java.util.Date values with SimpleDateFormat, but each pattern, the time zone
 * ID and the error messages are rebuilt at run time from encoded character data instead of being
 * written as literals. The init block fills the decode tables, then decodes the zone ID once and
 * keeps the resulting TimeZone for the formatters built later. Each public method derives a
 * length, key and offset (or a key and shift) from platform calls, runs decode or decodeWithKey
 * into a one-slot array, interns the string and builds a formatter with it. Most calls also
 * advance stateA and stateB modulo 128, and some throw depending on the parity of those sums.
 */
package com.selvemex.sdk.internal

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /**
     * Multiplied by each character's position in decode, so equal encoded characters at different
     * positions decode differently.
     */
    private var decodeKey: Long = 0L

    // Two counters whose parity picks the branch taken; the odd/even pairing
    // they keep means the throwing branches are never reached.
    private var stateA: Int = 1
    private var stateB: Int = 0

    /**
     * This field, xorInt and xorLong are XORed into every character decodeWithKey produces; they
     * hold their defaults until initDecodeTables sets them.
     */
    private var xorChar: Char = '\u0000'
    private var xorInt: Int = 0
    /**
     * Table that decode reads from, starting at a caller-given offset.
     */
    private var encodedChars: CharArray = CharArray(0)
    private var xorLong: Long = 0L

    /**
     * Assigned once in init and applied to every formatter here except the one in parseDate.
     */
    private val timeZone: TimeZone

    init {
        // Must come first, because the decode call below reads encodedChars and decodeKey.
        initDecodeTables()
        ViewConfiguration.getScrollFriction()
        ViewConfiguration.getTapTimeout()
        AndroidCharacter.getMirror('0')
        ViewConfiguration.getScrollDefaultDelay()
        ViewConfiguration.getGlobalActionKeyTimeout()
        SystemClock.elapsedRealtime()
        View.MeasureSpec.getMode(0)
        ViewConfiguration.getMaximumDrawingCacheSize()
        Color.argb(0, 0, 0, 0)
        AndroidCharacter.getMirror('0')
        // combineMeasuredStates(0, 0) is 0, so the zone ID is decoded as 3 characters.
        val length = 3 - View.combineMeasuredStates(0, 0)
        val key = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
        val offset = 144 - (ViewConfiguration.getTouchSlop() shr 8)
        val result = arrayOfNulls<Any>(1)
        decode(length, key, offset, result)
        timeZone = TimeZone.getTimeZone((result[0] as String).intern())
        // Right after construction stateA is 1, so next is 114 and stateB becomes 114.
        val next = stateA + 113
        stateB = next % 128
    }

    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun parseDate(date: String): Date {
        // The pattern is decoded here, but no time zone or locale is set on the formatter, so the
        // device defaults apply.
        val length = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 24
        val key = (47929 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
        val zero = PointF.length(0.0f, 0.0f)
        // PointF.length(0, 0) is 0, so this sign expression adds 0 and the offset is 110.
        val offset = (if (zero > 0.0f) 1 else if (zero == 0.0f) 0 else -1) + 110
        val result = arrayOfNulls<Any>(1)
        decode(length, key, offset, result)
        val pattern = (result[0] as String).intern()
        val parsed = SimpleDateFormat(pattern).parse(date)
        // Straight after init stateB is 114, so next is 205 and stateA becomes 77; 205 is odd, so
        // the date is returned.
        val next = stateB + 91
        stateA = next % 128
        if (next % 2 == 0) {
            throw ArithmeticException()
        }
        return parsed
    }

    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun parseDateWithFallback(date: String?): Date {
        val next = stateA + 49
        stateB = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        // A null input is reported as a ParseException with error offset -1, the same shape a
        // failed parse would have.
        if (date == null) {
            val length = 16 - (ViewConfiguration.getFadingEdgeLength() shr 16)
            val key = (KeyEvent.getModifierMetaStateMask().toByte() + 16613).toChar()
            val offset = (android.os.Process.getThreadPriority(0) + 20) shr 6
            val result = arrayOfNulls<Any>(1)
            decode(length, key, offset, result)
            val message = (result[0] as String).intern()
            throw ParseException(message, -1)
        }
        // First attempt uses one decoded pattern in the shared time zone; a ParseException
        // switches to the second pattern below.
        val parsed: Date = try {
            val zero = PointF.length(0.0f, 0.0f)
            val length = (if (zero > 0.0f) 1 else if (zero == 0.0f) 0 else -1) + 28
            val key = ExpandableListView.getPackedPositionType(0L).toChar()
            val offset = KeyEvent.getModifierMetaStateMask().toByte() + 17
            val result = arrayOfNulls<Any>(1)
            decode(length, key, offset, result)
            val pattern = (result[0] as String).intern()
            val format: DateFormat = SimpleDateFormat(pattern)
            format.timeZone = timeZone
            format.parse(date)
        } catch (e: ParseException) {
            // Retry with the second pattern; its failure is passed on.
            val key = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
            val shift = ViewConfiguration.getDoubleTapTimeout() shr 16
            val result = arrayOfNulls<Any>(1)
            decodeWithKey(key, "", "\u0000\u0000\u0000\u0000", "", shift, result)
            val pattern = (result[0] as String).intern()
            val format: DateFormat = SimpleDateFormat(pattern)
            format.timeZone = timeZone
            // Returning here skips the counter update after the try, so only the first-pattern
            // success advances stateB.
            return format.parse(date)
        }
        val after = stateA + 11
        stateB = after % 128
        return parsed
    }

    @JvmStatic
    fun isInPast(date: Date): Boolean {
        // Strictly after: a date equal to the current millisecond counts as not past.
        val after = Date().after(date)
        val next = stateA + 91
        stateB = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException()
        }
        return after
    }

    // Decodes length chars of the encoded table, starting at offset, into out[0].
    private fun decode(length: Int, key: Char, offset: Int, out: Array<Any?>) {
        // The loop counter lives in StringDecodeState.index, so holding StringDecodeState.lock
        // keeps concurrent calls from sharing it.
        val decoded = synchronized(StringDecodeState.lock) {
            val chars = CharArray(length)
            StringDecodeState.index = 0
            while (true) {
                var position = StringDecodeState.index
                if (position >= length) {
                    break
                }
                // Each output char is encodedChars[offset + i] XOR (i * decodeKey) XOR key, cut to
                // its low 16 bits.
                chars[position] = (encodedChars[offset + position].code.toLong() xor (position * decodeKey) xor key.code.toLong()).toInt().toChar()
                position++
                StringDecodeState.index = position
            }
            String(chars)
        }
        out[0] = decoded
    }

    // Decodes data with a keystream built from seed and mask into out[0].
    private fun decodeWithKey(key: Char, seed: String, mask: String, data: String, shift: Int, out: Array<Any?>) {
        val source = data.toCharArray()
        val maskChars = mask.toCharArray()
        val seedChars = seed.toCharArray()
        // The loop counter and last mixed value sit in EvidenceMethod fields, so all work is done
        // under EvidenceMethod.lock.
        val decoded = synchronized(EvidenceMethod.lock) {
            val state = seedChars.clone()
            val carry = maskChars.clone()
            // The key only alters the first state slot and the shift only the third carry slot, so
            // both seed the whole keystream from there.
            state[0] = (key.code xor state[0].code).toChar()
            carry[2] = (carry[2].code + shift.toChar().code).toChar()
            val length = source.size
            val chars = CharArray(length)
            EvidenceMethod.index = 0
            while (true) {
                val position = EvidenceMethod.index
                if (position >= length) {
                    break
                }
                // For position i, slot i % 4 feeds the product, (i + 2) % 4 supplies the carry,
                // and (i + 3) % 4 is overwritten with the new state and carry.
                val next = (position + 2) % 4
                val last = (position + 3) % 4
                val product = state[position % 4].code * 32718
                val carried = carry[next]
                // If state[0] is 3 and carry[2] is 5 at position 0: 3 * 32718 = 98154, plus 5 is
                // 98159, and modulo 65535 gives 32624.
                val mixed = ((product + carried.code) % 65535).toChar()
                EvidenceMethod.lastValue = mixed
                // The quotient of the same kind of sum becomes the next carry, so overflow past
                // 65535 feeds later positions.
                carry[last] = ((state[last].code * 32718 + carried.code) / 65535).toChar()
                state[last] = mixed
                val current = EvidenceMethod.index
                chars[current] = (mixed.code.toLong() xor source[current].code.toLong() xor xorLong xor xorInt.toLong() xor xorChar.code.toLong()).toInt().toChar()
                EvidenceMethod.index = current + 1
            }
            String(chars)
        }
        out[0] = decoded
    }

    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun parseDateInTimeZone(date: String?): Date {
        val next = stateB + 65
        stateA = next % 128
        // Non-null input is parsed with a decoded pattern in the shared time zone; null falls
        // through to the ParseException below.
        if (date != null) {
            val key = (ViewConfiguration.getTouchSlop() shr 8).toChar()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val shift = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1
            val result = arrayOfNulls<Any>(1)
            decodeWithKey(key, "", "\u0000\u0000\u0000\u0000", "", shift, result)
            val pattern = (result[0] as String).intern()
            val format: DateFormat = SimpleDateFormat(pattern)
            format.timeZone = timeZone
            val parsed = format.parse(date)
            var counter = stateA
            // Because 79 and 77 are both odd, check and counter always share parity, so the date
            // is returned exactly when stateA read here is odd and NullPointerException is thrown
            // otherwise.
            val check = counter + 79
            stateB = check % 128
            if (check % 2 == 0) {
                counter += 77
                stateB = counter % 128
                if (counter % 2 == 0) {
                    return parsed
                }
            }
            throw NullPointerException()
        }
        // A null date is reported as a ParseException with error offset -1.
        val length = Gravity.getAbsoluteGravity(0, 0) + 16
        val maxVolume = AudioTrack.getMaxVolume()
        val key = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 16611).toChar()
        val offset = -1 - TextUtils.indexOf("", '0', 0, 0)
        val result = arrayOfNulls<Any>(1)
        decode(length, key, offset, result)
        val message = (result[0] as String).intern()
        throw ParseException(message, -1)
    }

    @JvmStatic
    fun initDecodeTables() {
        encodedChars = charArrayOf()
        decodeKey = -2199454706225380876L
        xorInt = 98788947
        xorChar = '\u0000'
        xorLong = 0L
    }

    @JvmStatic
    fun formatDate(date: Date): String {
        // The parity of stateB + 91 picks between two ways of deriving the key and shift for the
        // default pattern.
        val next = stateB + 91
        stateA = next % 128
        val result = arrayOfNulls<Any>(1)
        if (next % 2 == 0) {
            val key = (-1 / ImageFormat.getBitsPerPixel(0)).toChar()
            val shift = ViewConfiguration.getTapTimeout() % 3
            decodeWithKey(key, "", "\u0000\u0000\u0000\u0000", "", shift, result)
        } else {
            val key = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
            val shift = ViewConfiguration.getTapTimeout() shr 16
            decodeWithKey(key, "", "\u0000\u0000\u0000\u0000", "", shift, result)
        }
        // Delegates to the two-argument overload, so the shared zone and English locale apply here
        // too.
        return formatDate(date, (result[0] as String).intern())
    }

    @JvmStatic
    fun formatDate(date: Date, format: String): String {
        // Locale.ENGLISH keeps month and day names in English whatever the device locale.
        val format2: DateFormat = SimpleDateFormat(format, Locale.ENGLISH)
        format2.timeZone = timeZone
        val formatted = format2.format(date)
        val next = stateA + 99
        stateB = next % 128
        return formatted
    }
}

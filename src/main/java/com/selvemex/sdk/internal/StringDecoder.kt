/*
 * Maps an error name to a SelvemexSDKError.LivenessDetectionError constant, or to null when
 * nothing matches. fromName switches on the name's hash code. For each known hash it rebuilds the
 * expected text with transform or decode, then confirms the match with a full string comparison.
 * Both helpers return their text through a one-element array. They run under locks from
 * EvidenceMethod and EvidenceService because the loop index lives in static fields on those
 * classes. The init block runs initState first, so the mode flags and constants are set before any
 * lookup.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError
import kotlin.math.sign

/**
 * Maps liveness error codes to [SelvemexSDKError.LivenessDetectionError] values.
 * The codes are kept in encoded form and decoded on each lookup.
 */
object StringDecoder {

    /**
     * When useBytes is false, decode reads the source as chars while this flag is true, and as an
     * int array otherwise.
     */
    private var useChars: Boolean = false
    /**
     * Checked before useChars, so decode takes the byte branch whenever this is true, and
     * initState sets it true.
     */
    private var useBytes: Boolean = false
    /**
     * Advanced modulo 128 together with stateCounter during lookups. Neither counter affects which
     * constant a matching name gets.
     */
    private var stepCounter: Int = 1
    /**
     * offsetLong, offsetInt and xorChar are XORed into every char that transform produces. Zero
     * values leave the output unchanged.
     */
    private var offsetLong: Long = 0
    private var offsetInt: Int = 0
    /**
     * Subtracted from each table char in decode to give the output char.
     */
    private var subtractor: Int = 0
    /**
     * Lookup table that decode indexes with shifted source values. Every index it computes must
     * fall inside this array.
     */
    private var table: CharArray = charArrayOf()
    private var xorChar: Char = '\u0000'
    private var stateCounter: Int = 0

    init {
        // Must run before the counter seed below, because the seed reads stepCounter. With the
        // initial value 1, the seed is 62 and stateCounter becomes 62.
        initState()
        val seed = stepCounter + 61
        stateCounter = seed % 128
    }

    @JvmStatic
    fun fromName(name: String): SelvemexSDKError.LivenessDetectionError? {
        // For example, a stateCounter of 62 gives 83, which is stored in stepCounter.
        val entry = stateCounter + 21
        stepCounter = entry % 128
        // Only names whose hash hits one of these cases are compared further. A hash match alone
        // is not trusted, since different strings can share a hash.
        when (name.hashCode()) {
            -1826262875 -> {
                // The mirror of '0' is '0' itself (code 48), so this mask evaluates to zero.
                val mask = (48 - AndroidCharacter.getMirror('0').code).toChar()
                val cpuTime = android.os.Process.getElapsedCpuTime()
                // Elapsed CPU time is never negative, so its sign is 0 or 1. transform uses only
                // the low 16 bits of this count.
                val iterations = cpuTime.sign + 566324695
                val out = arrayOfNulls<Any>(1)
                transform(mask, "", "", "", iterations, out)
                // The equality check compares content, so interning does not change the outcome.
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.BioidVerificationResult
                }
            }
            -1204735659 -> {
                val mask = (48488 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                // Shifting the thread id right by 22 bits gives 0 for any id below 4194304.
                val iterations = android.os.Process.myTid() shr 22
                val out = arrayOfNulls<Any>(1)
                transform(mask, "", "", "", iterations, out)
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.ImagesTooSmall
                }
            }
            -870665569 -> {
                val offset = (ViewConfiguration.getScrollBarSize() shr 8) + 127
                val out = arrayOfNulls<Any>(1)
                decode(null, null, offset, "", out)
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.ImagesMissing
                }
            }
            -539383027 -> {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                // complexToFraction of 0 yields 0.0, so the sign term is 0 and the offset is 127.
                val offset = 127 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                val out = arrayOfNulls<Any>(1)
                decode(null, null, offset, "", out)
                if (name == (out[0] as String).intern()) {
                    val detected = SelvemexSDKError.LivenessDetectionError.LivelinessNotDetected
                    // On this path the counter is advanced before returning.
                    val next = stepCounter + 55
                    stateCounter = next % 128
                    return detected
                }
            }
            3541166 -> {
                val mask = (42892 - TextUtils.indexOf("", "")).toChar()
                val iterations = android.os.Process.getGidForName("") + 1
                val out = arrayOfNulls<Any>(1)
                transform(mask, "", "", "", iterations, out)
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.Stub
                }
            }
            66249010 -> {
                val offset = (android.os.Process.myTid() shr 22) + 127
                val out = arrayOfNulls<Any>(1)
                decode(null, null, offset, "", out)
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.SelfiesMissing
                }
            }
            321308441 -> {
                val offset = Color.green(0) + 127
                val out = arrayOfNulls<Any>(1)
                decode(null, null, offset, "", out)
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.UnableToDecodedImages
                }
            }
            820883040 -> {
                // The result depends on the search outcome. A result of -1 gives 127.
                val offset = 126 - TextUtils.indexOf("", '0', 0, 0)
                val out = arrayOfNulls<Any>(1)
                decode(null, null, offset, "", out)
                if (name == (out[0] as String).intern()) {
                    val blurry = SelvemexSDKError.LivenessDetectionError.ImagesTooBlurry
                    val next = stateCounter + 113
                    stepCounter = next % 128
                    if (next % 2 != 0) {
                        return blurry
                    }
                    throw NullPointerException()
                }
            }
            830217595 -> {
                val offset = 126 - TextUtils.indexOf("", '0', 0, 0)
                val out = arrayOfNulls<Any>(1)
                decode(null, null, offset, "", out)
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.TooManyAttempts
                }
            }
            1059344772 -> {
                val cpuTime = android.os.Process.getElapsedCpuTime()
                val mask = (1 - cpuTime.sign).toChar()
                val iterations = ViewConfiguration.getTapTimeout() shr 16
                val out = arrayOfNulls<Any>(1)
                transform(mask, "", "", "", iterations, out)
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.FaceMissing
                }
            }
            1447649979 -> {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                // Converting 0 quarter-seconds gives 0.0 degrees, so this offset is 127.
                val offset = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 127
                val out = arrayOfNulls<Any>(1)
                decode(null, null, offset, "", out)
                if (name != (out[0] as String).intern()) {
                    // A hash hit with different text lands here. The counter still advances and
                    // the lookup then returns null.
                    val next = stepCounter + 111
                    stateCounter = next % 128
                } else {
                    return SelvemexSDKError.LivenessDetectionError.FaceAsymmetry
                }
            }
            1801564928 -> {
                val uptime = SystemClock.uptimeMillis()
                val mask = (uptime.sign + 10960).toChar()
                val iterations = -1 - android.os.Process.getGidForName("")
                val out = arrayOfNulls<Any>(1)
                transform(mask, "", "", "", iterations, out)
                if (name == (out[0] as String).intern()) {
                    return SelvemexSDKError.LivenessDetectionError.NoReasonProvided
                }
            }
            else -> {}
        }
        // Also reached when a known hash matched but the rebuilt text differed.
        return null
    }

    /**
     * Generates a keystream from two four-slot states, keyB's chars as stateA and keyA's chars as
     * stateC, and XORs it into input char by char. Both keys need at least four chars, since slots
     * 0 to 3 are read and written.
     */
    private fun transform(mask: Char, keyB: String, keyA: String, input: String, iterations: Int, out: Array<Any?>) {
        val chars = input.toCharArray()
        val stateB = keyA.toCharArray()
        val stateD = keyB.toCharArray()
        val decoded = synchronized(EvidenceMethod.decodeLock) {
            // The copies keep the mixing of later steps out of the arrays built from the keys.
            val stateA = stateD.copyOf()
            val stateC = stateB.copyOf()
            stateA[0] = (mask.code xor stateA[0].code).toChar()
            // Only the low 16 bits of iterations count here. For example, 65537 adds 1.
            stateC[2] = (stateC[2].code + iterations.toChar().code).toChar()
            val len = chars.size
            val result = CharArray(len)
            EvidenceMethod.decodeIndex = 0
            while (true) {
                val i = EvidenceMethod.decodeIndex
                if (i >= len) {
                    break
                }
                val c = stateC[(i + 2) % 4]
                // For example, stateA slot code 1 and c code 2 give 32720, which stays 32720 after
                // mod 0xFFFF.
                val sum1 = stateA[i % 4].code * 32718 + c.code
                val cChar = (sum1 % 0xFFFF).toChar()
                EvidenceMethod.decodeChar = cChar
                val sum2 = stateA[(i + 3) % 4].code * 32718 + c.code
                // The quotient carries the high part of the product into stateC, while the
                // remainder feeds stateA. Together they make each step depend on the previous
                // ones.
                stateC[(i + 3) % 4] = (sum2 / 0xFFFF).toChar()
                stateA[(i + 3) % 4] = cChar
                val index = EvidenceMethod.decodeIndex
                // The keystream char and the three constant offsets are XORed with the input char.
                // Cutting the Long back to Int keeps the low bits.
                val n = (cChar.code.toLong() xor chars[index].code.toLong() xor offsetLong xor offsetInt.toLong() xor xorChar.code.toLong()).toInt()
                result[index] = n.toChar()
                EvidenceMethod.decodeIndex = index + 1
            }
            String(result)
        }
        out[0] = decoded
    }

    @JvmStatic
    fun initState() {
        // decode tests useBytes first, so setting it true selects the byte branch even though
        // useChars is also true.
        useChars = true
        table = charArrayOf()
        useBytes = true
        // decode subtracts this bias from every table char it reads.
        subtractor = 0x7D
        offsetInt = 0x0
        xorChar = '\u08a2'
        offsetLong = 0x0
    }

    // Looks each code up in the table, reading the source from its last element to its first.
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private fun decode(codes: IntArray?, chars: String?, offset: Int, bytes: String?, out: Array<Any?>) {
        // The bytes are read with the charset named by the argument, so the source values depend
        // on that encoding.
        val byteData = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
        val charData = chars?.toCharArray()
        // decodeLength and decodeIndex are shared static fields, so this lock keeps concurrent
        // decodes from overwriting each other's position.
        val decoded = synchronized(EvidenceService.decodeLock) {
            val table = this.table
            val bias = subtractor
            if (useBytes) {
                val arr = byteData!!
                EvidenceService.decodeLength = arr.size
                val result = CharArray(EvidenceService.decodeLength)
                EvidenceService.decodeIndex = 0
                while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                    val index = EvidenceService.decodeIndex
                    // Bytes are signed, so the offset shifts them before indexing. For example,
                    // byte -5 with offset 127 reads table slot 122.
                    result[index] = (table[arr[EvidenceService.decodeLength - 1 - index] + offset].code - bias).toChar()
                    EvidenceService.decodeIndex = index + 1
                }
                String(result)
            } else if (useChars) {
                val arr = charData!!
                EvidenceService.decodeLength = arr.size
                val result = CharArray(EvidenceService.decodeLength)
                EvidenceService.decodeIndex = 0
                while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                    val index = EvidenceService.decodeIndex
                    // Unlike the byte branch, this branch subtracts the offset from the char code
                    // before the table lookup.
                    result[index] = (table[arr[EvidenceService.decodeLength - 1 - index].code - offset].code - bias).toChar()
                    EvidenceService.decodeIndex = index + 1
                }
                String(result)
            } else {
                val arr = codes!!
                EvidenceService.decodeLength = arr.size
                val result = CharArray(EvidenceService.decodeLength)
                EvidenceService.decodeIndex = 0
                while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                    val index = EvidenceService.decodeIndex
                    // Here the offset is subtracted from each int code, and the bias is taken off
                    // the table char.
                    result[index] = (table[arr[EvidenceService.decodeLength - 1 - index] - offset].code - bias).toChar()
                    EvidenceService.decodeIndex = index + 1
                }
                String(result)
            }
        }
        // Callers receive the text through this slot and cast it to String.
        out[0] = decoded
    }
}

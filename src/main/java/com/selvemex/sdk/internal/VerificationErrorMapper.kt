/*
 * Turns a list of verified items into one SDK error. Each item's id is passed to
 * AuthorizationService.map, and results that are not null are collected. In a second pass the ids
 * are compared with a string from the file-level decode, and a match can yield RecordingTooBig.
 * Otherwise the choice is TooManyAttempts if it was collected, then the first collected error, and
 * RemoteServiceError when nothing was collected.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import com.selvemex.sdk.SelvemexSDKError

/**
 * For an empty list, nothing is collected and nothing matches, so the result is
 * RemoteServiceError.
 */
internal fun List<VerifiedItem>.toSdkError(): SelvemexSDKError {

    val errors = ArrayList<SelvemexSDKError.LivenessDetectionError>()
    for (item in this) {
        val step = branchCounter + 3
        branchState = step % 128
        if (step % 2 != 0) {
            val error = AuthorizationService.map(item.id)
            if (error != null) {
                errors.add(error)
            }
            continue
        }
        AuthorizationService.map(item.id)
        throw NullPointerException()
    }

    // The second loop stops at the first id equal to the decoded string.
    var found = false
    for (item in this) {
        val id = item.id
        val idShift = Color.green(0).toShort()
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // elapsedRealtimeNanos is positive on a running device, so the length offset is 10.
        val idLength = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 9
        val idStart = -167698638 - Gravity.getAbsoluteGravity(0, 0)
        val idTableIndex = KeyEvent.getDeadChar(0, 0) + 1015497806
        val idKey = (-49 - View.MeasureSpec.getMode(0)).toByte()
        val idOut = arrayOfNulls<Any>(1)
        // Every argument here comes out the same on each pass, so each item rebuilds the same
        // string for comparison.
        decode(idShift, idLength, idStart, idTableIndex, idKey, idOut)
        if (id == (idOut[0] as String).intern()) {
            val step = branchCounter + 89
            branchState = step % 128
            found = step % 2 != 0
            break
        }
    }

    return if (!found) {
        val attempts = SelvemexSDKError.LivenessDetectionError.TooManyAttempts
        when {
            // TooManyAttempts is checked first, so it wins even when other errors were collected
            // before it.
            errors.contains(attempts) -> {
                val failed = SelvemexSDKError.LivenessDetectionFailed(attempts)
                val step = branchState + 123
                branchCounter = step % 128
                if (step % 2 != 0) {
                    val quotient = 51 / 0
                }
                failed
            }
            // Otherwise the earliest collected error, in list order, is wrapped.
            errors.isNotEmpty() -> SelvemexSDKError.LivenessDetectionFailed(errors.first())
            else -> SelvemexSDKError.RemoteServiceError
        }
    } else {
        val step = branchCounter + 93
        branchState = step % 128
        SelvemexSDKError.RecordingTooBig
    }
}

// Counters for branch bookkeeping
private var branchState = 1
private var branchCounter = 0

/**
 * tableOffset plus tableIndex gives the table position: with tableIndex 1015497806 it is 12.
 */
private var tableOffset = -1015497794
private var charBase = 167698752
/**
 * lengthSeed is added to lengthOffset, so an offset of 10 gives a length of 22.
 */
private var lengthSeed = 12
private var charTable: ShortArray? = null
private var byteTable: ByteArray? = byteArrayOf()

// Decodes a string where each character is derived from the previous one and a table entry.
private fun decode(
    shift: Short,
    lengthOffset: Int,
    startChar: Int,
    tableIndex: Int,
    key: Byte,
    out: Array<Any?>,
) {
    // EvidenceProvider.Unknown's fields hold the position, source index and previous character, so
    // the lock keeps concurrent calls from sharing them.
    out[0] = synchronized(EvidenceProvider.Unknown.lock) {
        val state = EvidenceProvider.Unknown
        val builder = StringBuilder()
        val seed = lengthSeed
        var length = lengthOffset + seed
        // A computed length of exactly -1 means the length is read from a table entry instead.
        val lengthFromTable = length == -1
        if (lengthFromTable) {
            val bytes = byteTable
            length = if (bytes != null) {
                (bytes[tableOffset + tableIndex] + seed).toByte().toInt()
            } else {
                (charTable!![tableOffset + tableIndex] + seed).toShort().toInt()
            }
        }
        if (length > 0) {
            // sourceIndex starts at the last table entry this string uses and counts down, so
            // entries are consumed in reverse.
            state.sourceIndex = tableIndex + length - 2 + tableOffset + (if (lengthFromTable) 1 else 0)
            state.currentChar = (startChar + charBase).toChar()
            builder.append(state.currentChar)
            state.previousChar = state.currentChar
            state.position = 1
            while (state.position < length) {
                val bytes = byteTable
                // byteTable is used whenever it is not null, and charTable only when it is.
                if (bytes != null) {
                    val value = bytes[state.sourceIndex--]
                    // Each character is the previous one plus the shifted, truncated entry xored
                    // with key, so one changed entry alters every later character.
                    state.currentChar =
                        (state.previousChar.code + ((value + shift).toByte().toInt() xor key.toInt())).toChar()
                } else {
                    val value = charTable!![state.sourceIndex--]
                    state.currentChar =
                        (state.previousChar.code + ((value + shift).toShort().toInt() xor key.toInt())).toChar()
                }
                builder.append(state.currentChar)
                state.previousChar = state.currentChar
                state.position++
            }
        }
        builder.toString()
    }
}

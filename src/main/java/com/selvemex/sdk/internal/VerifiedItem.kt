/*
 * Defines the verified-item hierarchy and a factory that chooses the subclass from the id. create
 * compares the id with two strings from the companion's decode. A match returns
 * DeactivatedVerifiedItem or BuildingNumberVerifiedItem, and any other id returns
 * BuildingNameVerifiedItem. decode runs each pair of ints through 16 Feistel-style rounds with a
 * cloned key table, keeping its working halves in EvidenceType.Companion's shared fields under
 * that object's lock.
 */
package com.selvemex.sdk.internal

import android.os.SystemClock
import android.view.ViewConfiguration

/**
 * id and confirmedAt are open so subclasses can override them.
 */
internal sealed class VerifiedItem protected constructor(open val id: String, open val confirmedAt: String) {
    companion object {
        // Counters for branch bookkeeping
        private var branchCounter = 0
        private var branchState = 1
        private var keyTable = intArrayOf()

        // Decodes a string from 32-bit pairs with a 16-round block cipher.
        private fun decode(data: IntArray, length: Int, out: Array<Any?>) {
            out[0] = synchronized(EvidenceType.Companion.lock) {
                val state = EvidenceType.Companion
                val block = CharArray(4)
                // Each int carries two chars, so the buffer holds twice as many chars as there are
                // ints, and length then trims the result.
                val chars = CharArray(data.size shl 1)
                // Whatever mixKeys does to keys stays in this clone, so keyTable itself is left as
                // it was.
                val keys = keyTable.clone()
                state.blockIndex = 0
                // Two ints are consumed per step and data[index + 1] is read, so data needs an
                // even size.
                while (true) {
                    val index = state.blockIndex
                    if (index >= data.size) {
                        break
                    }
                    val first = data[index]
                    block[0] = (first shr 16).toChar()
                    block[1] = first.toChar()
                    block[2] = (data[index + 1] shr 16).toChar()
                    block[3] = data[index + 1].toChar()
                    // Two 16-bit chars rejoin into each 32-bit half, with the high char first.
                    state.leftHalf = (block[0].code shl 16) + block[1].code
                    state.rightHalf = (block[2].code shl 16) + block[3].code
                    state.mixKeys(keys)
                    // Each round xors the left half with the next key from keys[0] to keys[15],
                    // xors roundFunction of it into the right half, then swaps the halves.
                    for (round in 0 until 16) {
                        state.leftHalf = state.leftHalf xor keys[round]
                        state.rightHalf = state.roundFunction(state.leftHalf) xor state.rightHalf
                        val swap = state.leftHalf
                        state.leftHalf = state.rightHalf
                        state.rightHalf = swap
                    }
                    // This swap undoes the last round's swap before keys[16] and keys[17] are
                    // applied.
                    val swap = state.leftHalf
                    state.leftHalf = state.rightHalf
                    state.rightHalf = swap
                    state.rightHalf = swap xor keys[16]
                    state.leftHalf = state.leftHalf xor keys[17]
                    val left = state.leftHalf
                    // ushr keeps sign bits out of the high char.
                    block[0] = (left ushr 16).toChar()
                    block[1] = left.toChar()
                    val right = state.rightHalf
                    block[2] = (right ushr 16).toChar()
                    block[3] = right.toChar()
                    state.mixKeys(keys)
                    val position = state.blockIndex
                    // Output chars go at twice the block index, matching the two chars read per
                    // int.
                    chars[position shl 1] = block[0]
                    chars[(position shl 1) + 1] = block[1]
                    chars[(position shl 1) + 2] = block[2]
                    chars[(position shl 1) + 3] = block[3]
                    state.blockIndex = position + 2
                }
                // length must not exceed twice data.size.
                String(chars, 0, length)
            }
        }

        /**
         * Ids are compared by value with ==, so the intern calls do not change whether they match.
         */
        fun create(id: String, confirmedAt: String): VerifiedItem {
            val step = branchState + 77
            branchCounter = step % 128

            // Any scroll-bar fade duration below 65536 ms shifts right by 16 to 0, so the length
            // is 21.
            val firstLength = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 21
            val firstOut = arrayOfNulls<Any>(1)
            decode(intArrayOf(), firstLength, firstOut)
            if (id == (firstOut[0] as String).intern()) {
                val item = DeactivatedVerifiedItem(id, confirmedAt)
                val nextStep = branchCounter + 67
                branchState = nextStep % 128
                if (nextStep % 2 == 0) {
                    val quotient = 71 / 0
                }
                return item
            }

            val uptimeMillis = SystemClock.uptimeMillis()
            // uptimeMillis is positive once the device is running, so this length is 23.
            val secondLength = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 22
            val secondOut = arrayOfNulls<Any>(1)
            decode(intArrayOf(), secondLength, secondOut)
            if (id == (secondOut[0] as String).intern()) {
                return BuildingNumberVerifiedItem(id, confirmedAt)
            }
            // Any id that matches neither decoded string gives this subclass.
            return BuildingNameVerifiedItem(id, confirmedAt)
        }
    }
}

package com.selvemex.sdk

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.emoji2.text.flatbuffer.b_2

import com.selvemex.sdk.internal.EvidenceMethod
import com.selvemex.sdk.internal.XorStringState

import java.util.Date

/**
 * The PersonDetails class represents the details of a person.
 *
 * @property personName The given name of the person.
 * @property middleName The middle name of the person.
 * @property surname The surname of the person.
 * @property gender The gender of the person.
 * @property dateOfBirth The date of birth of the person.
 * @property age The age of the person.
 * @property default Whether the details are the default details.
 * @property nameFrom The date from which the name is valid.
 * @property nameUntil The date until which the name is valid.
 * @property verified Whether the details have been verified.
 * @property updatedAt The date and time when the details were last updated.
 * @property fullName The full name of the person.
 */
data class PersonDetails (
    /** The given name of the person. */
    val personName: String?,
    /** The middle name of the person. */
    val middleName: String?,
    /** The surname of the person. */
    val surname: String?,
    /** The gender of the person. */
    val gender: String?,
    /** The date of birth of the person. */
    val dateOfBirth: Date?,
    /** The age of the person. */
    val age: Int?,
    /** Whether the details are the default details. */
    val default: Boolean?,
    /** The date from which the name is valid. */
    val nameFrom: Date?,
    /** The date until which the name is valid. */
    val nameUntil: Date?,
    /** Whether the details have been verified. */
    val verified: Boolean?,
    /** The date and time when the details were last updated. */
    val updatedAt: Date?,
    /** The full name of the person. */
    val fullName: String?
) {

    companion object {
        private var xorKey: Long = 4139403695333513736L
        private var shiftKey: Long = -2328528905963065810L

        /** Decodes [str] by XOR-ing each char with its index times [delta] and [xorKey]; the result goes to out[0]. */
        private fun decryptXor(str: String, delta: Int, out: Array<Any?>) {
            val chars = str.toCharArray()
            synchronized(XorStringState.lock) {
                XorStringState.multiplier = delta
                val newChars = CharArray(chars.size)
                XorStringState.index = 0
                while (XorStringState.index < chars.size) {
                    val idx = XorStringState.index
                    newChars[idx] = (chars[idx].code.toLong() xor (XorStringState.multiplier.toLong() * idx) xor xorKey).toInt().toChar()
                    XorStringState.index++
                }
                out[0] = String(newChars)
            }
        }

        /** Decodes [str] with [shiftKey], skipping the four leading key chars; the result goes to out[0]. */
        private fun decryptShift(str: String, index: Int, out: Array<Any?>) {
            val chars = str.toCharArray()
            synchronized(EvidenceMethod.decodeLock) {
                val key = EvidenceMethod.decodeChars(shiftKey, chars, index)
                var j = 4
                EvidenceMethod.decodeIndex = j
                while (EvidenceMethod.decodeIndex < key.size) {
                    EvidenceMethod.decodeOffset = EvidenceMethod.decodeIndex - j
                    key[EvidenceMethod.decodeIndex] = (key[EvidenceMethod.decodeIndex].code.toLong() xor key[EvidenceMethod.decodeIndex % j].code.toLong() xor (EvidenceMethod.decodeOffset.toLong() * shiftKey)).toInt().toChar()
                    EvidenceMethod.decodeIndex++
                }
                out[0] = String(key, 4, key.size - 4)
            }
        }
    }

    override fun toString(): String {
        val a: Array<Any?> = arrayOfNulls(1)
        val temp = StringBuilder(337)
        val delta = MotionEvent.axisFromString("") + 192
        decryptXor("", delta, a)
        temp.append((a[0] as String).intern()).append(this.personName)
        val delta2 = ExpandableListView.getPackedPositionChild(0L) + 30632
        decryptXor("", delta2, a)
        temp.append((a[0] as String).intern()).append(this.middleName)
        val delta3 = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 5623
        decryptXor("", delta3, a)
        temp.append((a[0] as String).intern()).append(this.surname)
        val index = TextUtils.lastIndexOf("", '0') + 18482
        decryptXor("", index, a)
        temp.append((a[0] as String).intern()).append(this.gender)
        val index2 = ViewConfiguration.getScrollDefaultDelay() shr 16
        decryptShift("", index2, a)
        temp.append((a[0] as String).intern()).append(this.dateOfBirth)
        val index3 = ViewConfiguration.getPressedStateDuration() shr 16
        decryptShift("", index3, a)
        temp.append((a[0] as String).intern()).append(this.age)
        val index4 = KeyEvent.normalizeMetaState(0)
        decryptShift("", index4, a)
        temp.append((a[0] as String).intern()).append(this.default)
        val delta4 = -16776729 - Color.rgb(0, 0, 0)
        decryptXor("", delta4, a)
        temp.append((a[0] as String).intern()).append(this.nameFrom)
        val index5 = ViewConfiguration.getDoubleTapTimeout() shr 16
        decryptShift("", index5, a)
        temp.append((a[0] as String).intern()).append(this.nameUntil)
        val delta5 = SystemClock.currentThreadTimeMillis().compareTo(-1L) + 14196
        decryptXor("", delta5, a)
        temp.append((a[0] as String).intern()).append(this.verified)
        val index6 = ViewConfiguration.getTapTimeout() shr 16
        decryptShift("", index6, a)
        temp.append((a[0] as String).intern()).append(this.updatedAt)
        val index7 = ViewConfiguration.getWindowTouchSlop() shr 8
        decryptShift("", index7, a)
        temp.append((a[0] as String).intern()).append(this.fullName)
        val delta6 = (ViewConfiguration.getTouchSlop() shr 8) + 23549
        decryptXor("", delta6, a)
        return b_2.e(a[0] as String, temp)
    }
}

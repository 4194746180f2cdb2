/*
 * Models each URL action the SDK handles as a sealed set of data classes, each wrapping one
 * payload and implementing Parcelable so it can be passed between Android components. Five
 * variants write their payload by hand and pair it with a nested Parcelable.Creator that reads it
 * back in the same form, while the last two let @Parcelize generate that code. Each hand-written
 * variant's companion sets decoding keys in its init block, and its toString decodes a prefix and
 * a suffix around the payload. Every decoder runs under a lock owned by a shared state holder,
 * because its loop index lives in that holder rather than in a local variable.
 */
package com.selvemex.sdk

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.camera.core.processing.g_2
import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.internal.DocumentTypeState
import com.selvemex.sdk.internal.EvidenceMethod
import com.selvemex.sdk.internal.EvidenceProvider.ReadId
import com.selvemex.sdk.internal.ValueState

/**
 * Native model for an URL action
 */
sealed class URLAction {

    /**
     * Invitation action
     *
     * @property invitationPayload Bundle with invitation data
     */
    data class Invitation(val invitationPayload: InvitationPayload) : URLAction(), Parcelable {

        /**
         * Holds the four key characters for this variant's decoder. They start at zero and are
         * filled by initKeys from the init block, which runs before CREATOR is assigned because
         * companion initializers run in declaration order.
         */
        companion object {
            private var keyChar1 = 0.toChar()
            private var keyChar2 = 0.toChar()
            private var keyChar3 = 0.toChar()
            private var keyChar4 = 0.toChar()

            init {
                initKeys()
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Invitation> = InvitationDecoder()

            /**
             * Public and static, so any caller can run it again; it always writes the same four
             * values, so decoding stays repeatable.
             */
            @JvmStatic
            fun initKeys() {
                keyChar1 = '\uda5a'
                keyChar2 = '\u7af4'
                keyChar3 = '\u329b'
                keyChar4 = '\u0251'
            }

            // Decodes an obfuscated string two characters at a time over 16 rounds, keeping the first `delta` characters
            private fun decodeInto(encoded: String, delta: Int, out: Array<Any?>) {
                val input = encoded.toCharArray()
                // ReadId.index is shared static state used as this loop's counter, so the whole
                // decode must stay inside the lock; two threads decoding at once would otherwise
                // move each other's position.
                synchronized(ReadId.lock) {
                    val result = CharArray(input.size)
                    ReadId.index = 0
                    val C = CharArray(2)
                    // Takes two characters per step, so the encoded text must have an even length;
                    // an odd length reads past the end at input[index + 1].
                    while (ReadId.index < input.size) {
                        C[0] = input[ReadId.index]
                        C[1] = input[ReadId.index + 1]
                        // Each pair runs 16 rounds. The sum starts at a fixed value and drops by a
                        // fixed step per round, and each round first updates the second character
                        // from the first, then the first from the new second, mixing in left
                        // shifts by 4, right shifts by 5 and the four key characters.
                        var sum = 58224
                        for (round in 0 until 16) {
                            val first = C[0].code
                            val second = (C[1].code - (((first + sum) xor ((first shl 4) + keyChar4.code)) xor ((first ushr 5) + keyChar2.code))).toChar()
                            C[1] = second
                            val mixed = (second.code + sum) xor ((second.code shl 4) + keyChar1.code)
                            C[0] = (first - (((second.code ushr 5) + keyChar3.code) xor mixed)).toChar()
                            sum -= 40503
                        }
                        result[ReadId.index] = C[0]
                        result[ReadId.index + 1] = C[1]
                        ReadId.index += 2
                    }
                    // Only the first delta decoded characters form the result, so delta may trim
                    // trailing characters but must not exceed the input length.
                    out[0] = String(result, 0, delta)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the payload's fields straight into this parcel with no class header, so
            // createFromParcel must read them back through InvitationPayload.CREATOR in the same
            // order.
            invitationPayload.writeToParcel(parcel, flags)
        }

        override fun toString(): String {
            val sb = StringBuilder(46)
            val str157: Array<Any?> = arrayOfNulls<Any>(1)
            // TextUtils.getOffsetBefore with offset 0 returns 0, so the prefix keeps 29 decoded
            // characters.
            decodeInto("", 29 - TextUtils.getOffsetBefore("", 0), str157)
            sb.append((str157[0] as String).intern())
            sb.append(invitationPayload)
            val str159: Array<Any?> = arrayOfNulls<Any>(1)
            // Color.alpha(0) is 0, so exactly one decoded character is kept for the suffix.
            decodeInto("", 1 - Color.alpha(0), str159)
            // The suffix and the builder holding prefix plus payload are passed to b_2.e, and its
            // result is returned as the text.
            return b_2.e(str159[0] as String, sb)
        }

        /**
         * Mirrors writeToParcel: the payload's own creator reads its fields directly, with no
         * class lookup in between.
         */
        class InvitationDecoder : Parcelable.Creator<Invitation> {
            override fun createFromParcel(parcel: Parcel): Invitation {
                return Invitation(InvitationPayload.CREATOR.createFromParcel(parcel))
            }

            /**
             * Returns a null-filled array of the requested size, as Parcelable.Creator requires
             * for typed array unparcelling.
             */
            override fun newArray(size: Int): Array<Invitation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Request to create a TOTP entry
     *
     * @property totpPayload Bundle with TOTP data
     */
    data class CreateTOTP(val totpPayload: TOTPPayload) : URLAction(), Parcelable {

        companion object {
            /**
             * The only key of this decoder, set to 92 by initKeys during companion initialization
             * and subtracted from every character after the shift.
             */
            private var totpState = 0

            init {
                initKeys()
            }

            @JvmField
            val CREATOR: Parcelable.Creator<CreateTOTP> = TOTPDecoder()

            // Decodes an obfuscated string by shifting each character, rotating by `font` and optionally reversing
            private fun decodeInto(
                action: Int, shift: Int, backwards: Boolean,
                encoded: String, font: Int, out: Array<Any?>
            ) {
                val tmpEnc = encoded.toCharArray()
                synchronized(DocumentTypeState.lock) {
                    // action is the number of characters decoded, so the input must hold at least
                    // that many. Each becomes c + shift - totpState; with shift 187 and totpState
                    // 92, every code rises by 95.
                    var intValues = CharArray(action)
                    DocumentTypeState.index = 0
                    while (DocumentTypeState.index < action) {
                        DocumentTypeState.current = tmpEnc[DocumentTypeState.index]
                        intValues[DocumentTypeState.index] =
                            (DocumentTypeState.current.code + shift).toChar()
                        intValues[DocumentTypeState.index] =
                            (intValues[DocumentTypeState.index].code - totpState).toChar()
                        DocumentTypeState.index++
                    }
                    // Rotates left by font: with action 5 and font 2, "abcde" becomes "cdeab".
                    // font must not exceed action or arraycopy throws.
                    if (font > 0) {
                        DocumentTypeState.shift = font
                        val temp = CharArray(action)
                        System.arraycopy(intValues, 0, temp, 0, action)
                        System.arraycopy(
                            temp,
                            0,
                            intValues,
                            action - DocumentTypeState.shift,
                            DocumentTypeState.shift
                        )
                        System.arraycopy(
                            temp,
                            DocumentTypeState.shift,
                            intValues,
                            0,
                            action - DocumentTypeState.shift
                        )
                    }
                    // Runs after the rotation, so "cdeab" ends as "baedc"; swapping the two steps
                    // would give a different result.
                    if (backwards) {
                        val temp = CharArray(action)
                        DocumentTypeState.index = 0
                        while (DocumentTypeState.index < action) {
                            temp[DocumentTypeState.index] =
                                intValues[action - DocumentTypeState.index - 1]
                            DocumentTypeState.index++
                        }
                        intValues = temp
                    }
                    out[0] = String(intValues)
                }
            }

            @JvmStatic
            fun initKeys() {
                totpState = 92
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeParcelable records the class name before the payload, so TOTPDecoder must use
            // readParcelable with a class loader that can find TOTPPayload.
            parcel.writeParcelable(totpPayload, flags)
        }

        override fun toString(): String {
            val sb = StringBuilder(40)
            val str162: Array<Any?> = arrayOfNulls<Any>(1)
            // For a jump-tap timeout below 65536 ms the shift by 16 gives 0, so the rotation is
            // 14; likewise myTid() shr 22 is 0 for thread ids below 2^22, giving a shift of 187.
            decodeInto(
                22 - MotionEvent.axisFromString(""),
                187 - (android.os.Process.myTid() shr 22),
                true, "",
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 14,
                str162
            )
            sb.append((str162[0] as String).intern())

            sb.append(totpPayload)

            // For a fade duration below 65536 ms this is 1, so one character is decoded.
            val length = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            // Thread CPU time is never negative, so the sign term is 0 or 1 and the shift is 132
            // while that time is zero and 133 after.
            val shift = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 132
            // resolveSizeAndState(0, 0, 0) resolves an unspecified spec to size 0, so the rotation
            // is 1.
            val rotation = View.resolveSizeAndState(0, 0, 0) + 1
            val str164: Array<Any?> = arrayOfNulls<Any>(1)
            decodeInto(length, shift, true, "", rotation, str164)
            return b_2.e(str164[0] as String, sb)
        }

        class TOTPDecoder : Parcelable.Creator<CreateTOTP> {
            override fun createFromParcel(parcel: Parcel): CreateTOTP {
                // The !! throws NullPointerException if the parcel held null at this position.
                return CreateTOTP(parcel.readParcelable<TOTPPayload>(TOTPPayload::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<CreateTOTP?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Request built from an EvidenceUploadPayload, parcelled by writing the payload's fields
     * directly with no class header.
     */
    data class EvidenceUpload(val evidenceUploadPayload: EvidenceUploadPayload) : URLAction(), Parcelable {

        companion object {
            /**
             * All three are XORed into every decoded character; initKeys sets them to 0, 0 and a
             * fixed character, so only xorChar changes the output.
             */
            private var guardCounter: Long = 0
            private var xorInt = 0
            private var xorChar = 0.toChar()

            init {
                initKeys()
            }

            @JvmField
            val CREATOR: Parcelable.Creator<EvidenceUpload> = EvidenceUploadDecoder()

            @JvmStatic
            fun initKeys() {
                xorInt = 0
                xorChar = '\u2a6d'
                guardCounter = 0L
            }

            // Decodes `arg3` with a keystream generated from the seeds `arg1` and `arg2`
            private fun decodeInto(keyChar: Char, arg1: String, arg2: String, arg3: String,
                                   param: Int, decoded: Array<Any?>) {
                // arg1 seeds four state values and arg2 four carry values; both need at least four
                // characters, because indices run mod 4 and carries[2] is adjusted.
                val input = arg3.toCharArray()
                val carrySeed = arg2.toCharArray()
                val stateSeed = arg1.toCharArray()

                synchronized(EvidenceMethod.lock) {
                    // Cloned so the loop's updates never touch the seed arrays; keyChar is folded
                    // into the first state value and param is added to the third carry, truncated
                    // to 16 bits by toChar.
                    val state = stateSeed.clone()
                    val carries = carrySeed.clone()
                    state[0] = (keyChar.code xor state[0].code).toChar()
                    carries[2] = (carries[2].code + param).toChar()
                    val length = input.size
                    val result = CharArray(length)
                    EvidenceMethod.index = 0
                    while (EvidenceMethod.index < length) {
                        // Each step multiplies the state at index mod 4 by 32718, adds the carry
                        // two slots back and keeps the sum mod 65535 as the keystream character.
                        // The carry for slot (index + 3) mod 4 is then the old state in that slot
                        // times 32718 plus that carry, divided by 65535, and the keystream
                        // character replaces that state.
                        val prev = (EvidenceMethod.index + 2) % 4
                        val next = (EvidenceMethod.index + 3) % 4
                        val product = state[EvidenceMethod.index % 4].code * 32718
                        val carry = carries[prev].code
                        EvidenceMethod.current = ((product + carry) % 65535).toChar()
                        carries[next] = ((state[next].code * 32718 + carry) / 65535).toChar()
                        state[next] = EvidenceMethod.current
                        // XOR is its own inverse, so applying the same keystream and key values to
                        // encoded text restores the plain characters.
                        result[EvidenceMethod.index] =
                            (EvidenceMethod.current.code.toLong() xor input[EvidenceMethod.index].code.toLong()
                                    xor guardCounter xor xorInt.toLong() xor xorChar.code.toLong()).toInt().toChar()
                        EvidenceMethod.index++
                    }
                    decoded[0] = String(result)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            evidenceUploadPayload.writeToParcel(parcel, flags)
        }

        override fun toString(): String {
            val sb = StringBuilder(54)
            val str167: Array<Any?> = arrayOfNulls<Any>(1)

            // For a double-tap timeout below 65536 ms the shift gives 0, so param is 511245207,
            // which the decoder cuts to 16 bits when adding it to a carry.
            decodeInto(TextUtils.indexOf("", "", 0, 0).toChar(),
                "", "", "",
                511245207 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                str167
            )
            sb.append((str167[0] as String).intern())

            sb.append(evidenceUploadPayload)

            val str169: Array<Any?> = arrayOfNulls<Any>(1)
            // Under the same timeout condition keyChar is 17694, and getPackedPositionGroup(0L) is
            // 0, so param is -237658446.
            decodeInto((17694 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                "", "", "",
                -237658446 - ExpandableListView.getPackedPositionGroup(0L),
                str169
            )
            return b_2.e(str169[0] as String, sb)
        }

        class EvidenceUploadDecoder : Parcelable.Creator<EvidenceUpload> {

            override fun newArray(size: Int): Array<EvidenceUpload?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the payload through its own creator, matching the headerless form written by
             * writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): EvidenceUpload {
                val evidenceUploadPayload = EvidenceUploadPayload.CREATOR.createFromParcel(parcel)
                return EvidenceUpload(evidenceUploadPayload)
            }
        }
    }

    /**
     * Request to login passwordless
     *
     * @property urlLoginPayload Bundle with URL login data
     */
    data class PasswordlessLogin(val urlLoginPayload: URLLoginPayload) : URLAction(), Parcelable {
        companion object {
            /**
             * keyChar is the grid width used to split a character code into a row (quotient) and a
             * column (remainder), and keyChars is the table read at row * width + column; initKeys
             * sets both.
             */
            private var keyChar = 0.toChar()
            private var keyChars = CharArray(0)

            init {
                initKeys()
            }

            @JvmField
            val CREATOR: Parcelable.Creator<PasswordlessLogin> = PasswordlessLoginDecoder()

            // Decodes an obfuscated string pairwise through the character table [keyChars]
            private fun decodeInto(
                param: Byte, fade: Int, colors: String,
                out: Array<Any?>
            ) {
                val input = colors.toCharArray()
                // ValueState.lock is also taken by CreateSmartCard's decoder, so decodes in both
                // variants run one at a time and can share ValueState's fields.
                synchronized(ValueState.lock) {
                    val table = keyChars
                    val key = keyChar.code
                    val result = CharArray(fade)
                    val len: Int
                    // fade is the output length; with an odd fade the last character is decoded
                    // alone by subtracting param, and the rest are decoded in pairs.
                    if (fade % 2 != 0) {
                        len = fade - 1
                        result[len] = (input[len].code - param).toChar()
                    } else {
                        len = fade
                    }
                    if (len > 1) {
                        ValueState.index = 0
                        while (ValueState.index < len) {
                            ValueState.charA = input[ValueState.index]
                            ValueState.charB = input[ValueState.index + 1]
                            // A pair of equal characters skips the table and only has param
                            // subtracted from each.
                            if (ValueState.charA == ValueState.charB) {
                                result[ValueState.index] =
                                    (ValueState.charA.code - param).toChar()
                                result[ValueState.index + 1] =
                                    (ValueState.charB.code - param).toChar()
                            } else {
                                ValueState.quotA = ValueState.charA.code / key
                                ValueState.remA = ValueState.charA.code % key
                                ValueState.quotB = ValueState.charB.code / key
                                ValueState.remB = ValueState.charB.code % key
                                // Same column: both rows are replaced through g_2.a with the
                                // width, and the table is read with the unchanged columns.
                                if (ValueState.remA == ValueState.remB) {
                                    ValueState.quotA = g_2.a(ValueState.quotA, key, 1, key)
                                    ValueState.quotB = g_2.a(ValueState.quotB, key, 1, key)
                                    val posA = ValueState.quotA * key + ValueState.remA
                                    val posB = ValueState.quotB * key + ValueState.remB
                                    result[ValueState.index] = table[posA]
                                    result[ValueState.index + 1] = table[posB]
                                } else if (ValueState.quotA == ValueState.quotB) {
                                    ValueState.remA = g_2.a(ValueState.remA, key, 1, key)
                                    ValueState.remB = g_2.a(ValueState.remB, key, 1, key)
                                    val posA = ValueState.quotA * key + ValueState.remA
                                    val posB = ValueState.quotB * key + ValueState.remB
                                    result[ValueState.index] = table[posA]
                                    result[ValueState.index + 1] = table[posB]
                                } else {
                                    val posA = ValueState.quotA * key + ValueState.remB
                                    val posB = ValueState.quotB * key + ValueState.remA
                                    result[ValueState.index] = table[posA]
                                    result[ValueState.index + 1] = table[posB]
                                }
                            }
                            ValueState.index += 2
                        }
                    }
                    // Every output character, including the odd last one and equal pairs, is XORed
                    // with the same fixed mask as the final step.
                    for (i in 0 until fade) {
                        result[i] = (result[i].code xor 0x359a).toChar()
                    }
                    out[0] = String(result)
                }
            }

            @JvmStatic
            fun initKeys() {
                keyChar = '\u0005'
                keyChars = CharArray(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            urlLoginPayload.writeToParcel(parcel, flags)
        }

        override fun toString(): String {
            val sb = StringBuilder(51)
            // MeasureSpec.getMode(0) is 0, so the first param byte is 126.
            val offset = (View.MeasureSpec.getMode(0) + 126).toByte()
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val str162: Array<Any?> = arrayOfNulls<Any>(1)
            // A positive global action key timeout makes the sign term 1, so 34 characters are
            // decoded.
            decodeInto(
                offset,
                35 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                "", str162
            )
            sb.append((str162[0] as String).intern())
            sb.append(urlLoginPayload)
            val str164: Array<Any?> = arrayOfNulls<Any>(1)
            // getThreadPriority returns a nice value from -20 to 19, so (value + 20) shr 6 is 0
            // and the byte is 91; getPackedPositionGroup(0L) is 0, so one character is decoded.
            decodeInto(
                (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 91).toByte(),
                ExpandableListView.getPackedPositionGroup(0L) + 1,
                "", str164
            )
            return b_2.e(str164[0] as String, sb)
        }

        class PasswordlessLoginDecoder : Parcelable.Creator<PasswordlessLogin> {
            override fun newArray(size: Int): Array<PasswordlessLogin?> {
                return arrayOfNulls(size)
            }

            /**
             * Reads the payload through URLLoginPayload.CREATOR, matching the headerless form
             * written by writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): PasswordlessLogin {
                val urlLoginPayload = URLLoginPayload.CREATOR.createFromParcel(parcel)
                return PasswordlessLogin(urlLoginPayload)
            }
        }
    }

    /**
     * Request built from a SmartCardPayload; its decoder works exactly like PasswordlessLogin's,
     * using its own copy of the width and table.
     */
    data class CreateSmartCard(val smartCardPayload: SmartCardPayload) : URLAction(), Parcelable {

        companion object {
            private var keyChar = 0.toChar()
            private var keyChars = CharArray(0)

            init {
                initKeys()
            }

            @JvmField
            val CREATOR: Parcelable.Creator<CreateSmartCard> = SmartCardDecoder()

            // Decodes an obfuscated string pairwise through the character table [keyChars]
            private fun decodeInto(
                param: Byte, fade: Int, colors: String,
                out: Array<Any?>
            ) {
                val input = colors.toCharArray()
                // Shares ValueState.lock and its fields with PasswordlessLogin's decoder, so the
                // two never decode at the same time.
                synchronized(ValueState.lock) {
                    val table = keyChars
                    val key = keyChar.code
                    val result = CharArray(fade)
                    val len: Int
                    // An odd fade leaves the last character for a plain param subtraction; the
                    // remaining even count is decoded in pairs.
                    if (fade % 2 != 0) {
                        len = fade - 1
                        result[len] = (input[len].code - param).toChar()
                    } else {
                        len = fade
                    }
                    if (len > 1) {
                        ValueState.index = 0
                        while (ValueState.index < len) {
                            ValueState.charA = input[ValueState.index]
                            ValueState.charB = input[ValueState.index + 1]
                            if (ValueState.charA == ValueState.charB) {
                                result[ValueState.index] =
                                    (ValueState.charA.code - param).toChar()
                                result[ValueState.index + 1] =
                                    (ValueState.charB.code - param).toChar()
                            } else {
                                ValueState.quotA = ValueState.charA.code / key
                                ValueState.remA = ValueState.charA.code % key
                                ValueState.quotB = ValueState.charB.code / key
                                ValueState.remB = ValueState.charB.code % key
                                // Same column advances both rows through g_2.a, same row advances
                                // both columns, and otherwise the two columns are swapped.
                                if (ValueState.remA == ValueState.remB) {
                                    ValueState.quotA = g_2.a(ValueState.quotA, key, 1, key)
                                    ValueState.quotB = g_2.a(ValueState.quotB, key, 1, key)
                                    val posA = ValueState.quotA * key + ValueState.remA
                                    val posB = ValueState.quotB * key + ValueState.remB
                                    result[ValueState.index] = table[posA]
                                    result[ValueState.index + 1] = table[posB]
                                } else if (ValueState.quotA == ValueState.quotB) {
                                    ValueState.remA = g_2.a(ValueState.remA, key, 1, key)
                                    ValueState.remB = g_2.a(ValueState.remB, key, 1, key)
                                    val posA = ValueState.quotA * key + ValueState.remA
                                    val posB = ValueState.quotB * key + ValueState.remB
                                    result[ValueState.index] = table[posA]
                                    result[ValueState.index + 1] = table[posB]
                                } else {
                                    val posA = ValueState.quotA * key + ValueState.remB
                                    val posB = ValueState.quotB * key + ValueState.remA
                                    result[ValueState.index] = table[posA]
                                    result[ValueState.index + 1] = table[posB]
                                }
                            }
                            ValueState.index += 2
                        }
                    }
                    // The fixed mask is XORed into every character last, after the pair and
                    // odd-character steps.
                    for (i in 0 until fade) {
                        result[i] = (result[i].code xor 0x359a).toChar()
                    }
                    out[0] = String(result)
                }
            }

            @JvmStatic
            fun initKeys() {
                keyChar = '\u0005'
                keyChars = CharArray(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeParcelable stores the class name first, so SmartCardDecoder must read with
            // readParcelable and a loader that can find SmartCardPayload.
            parcel.writeParcelable(smartCardPayload, flags)
        }

        override fun toString(): String {
            val sb = StringBuilder(50)
            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val str162: Array<Any?> = arrayOfNulls<Any>(1)
            // convertQuartSecToDecDegrees(0) is 0.0, so the byte is 105, and Color.alpha(0) is 0,
            // so 33 characters are decoded.
            decodeInto(
                (105 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)).toByte(),
                Color.alpha(0) + 33,
                "", str162
            )
            sb.append((str162[0] as String).intern())
            sb.append(smartCardPayload)
            val str164: Array<Any?> = arrayOfNulls<Any>(1)
            // For a scroll default delay below 65536 ms the shift gives 0, so the byte is 93.
            decodeInto(
                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 93).toByte(),
                -TextUtils.lastIndexOf("", '0', 0, 0),
                "", str164
            )
            return b_2.e(str164[0] as String, sb)
        }

        class SmartCardDecoder : Parcelable.Creator<CreateSmartCard> {
            override fun newArray(size: Int): Array<CreateSmartCard?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): CreateSmartCard {
                // The !! throws NullPointerException if the parcel held null where the payload was
                // expected.
                val smartCardPayload = parcel.readParcelable<SmartCardPayload>(SmartCardPayload::class.java.classLoader)!!
                return CreateSmartCard(smartCardPayload)
            }
        }
    }

    /**
     * Request to verify an attribute exchange
     *
     * @property attributeExchangePayload Bundle with the attribute exchange id
     */
    @Parcelize
    data class VerifyAttributeExchange(val attributeExchangePayload: AttributeExchangePayload) : URLAction(), Parcelable

    /**
     * Request to claim an unclaimed signature
     *
     * @property unclaimedSignPayload Bundle with the signature id
     */
    @Parcelize
    data class UnclaimedSignRequest(val unclaimedSignPayload: UnclaimedSignPayload) : URLAction(), Parcelable
}

/*
 * Models a device as a JSON:API resource of type "device", carrying its identifiers, token fields,
 * platform details, a compromise flag and a certificate chain. Instances are immutable value
 * objects: equals and hashCode cover all twelve properties, and toString assembles a labelled dump
 * of them. The labels, and the defaults for token_type and platform, are produced at run time by
 * two companion helpers, decryptText and decodeText. Each helper holds its own lock and keeps its
 * cursor in shared static fields of ReadId or Unknown. Their arguments are built from framework
 * calls on fixed inputs combined with constants.
 */
package com.selvemex.sdk.network.resources

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.emoji2.text.flatbuffer.b_2

import com.selvemex.sdk.ErrorUtils
import com.selvemex.sdk.internal.EvidenceProvider.ReadId
import com.selvemex.sdk.internal.EvidenceProvider.Unknown

import jsonapi.ResourceType

/**
 * token and token_update_secret have no default, so every caller must pass them explicitly, even
 * if only as null.
 */
@ResourceType(type = "device")
class DeviceRemoteResource(
    id: String? = null,
    external_id: String? = null,
    pseudonym: String? = null,
    token: String?,
    token_type: String? = decryptText("", 8 - TextUtils.indexOf("", "")),
    token_update_secret: String?,
    platform: String? = decryptText("", 8 - sign(SystemClock.elapsedRealtimeNanos())),
    manufacturer: String? = null,
    model: String? = null,
    name: String? = null,
    possibly_compromised: Boolean? = false,
    certificate_chain: List<String>? = null
) {

    val id: String? = id

    @JvmField
    val external_id: String? = external_id

    @JvmField
    val pseudonym: String? = pseudonym

    val token: String? = token

    @JvmField
    val token_type: String? = token_type

    val token_update_secret: String? = token_update_secret

    @JvmField
    val platform: String? = platform

    @JvmField
    val manufacturer: String? = manufacturer

    @JvmField
    val model: String? = model

    @JvmField
    val name: String? = name

    @JvmField
    val possibly_compromised: Boolean? = possibly_compromised

    @JvmField
    val certificate_chain: List<String>? = certificate_chain

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is DeviceRemoteResource) {
            return false
        }

        // A single differing property makes two instances unequal; certificate_chain uses List
        // equality, so both element order and content must match.
        if (id != other.id ||
            external_id != other.external_id ||
            pseudonym != other.pseudonym ||
            token != other.token ||
            token_type != other.token_type ||
            token_update_secret != other.token_update_secret ||
            platform != other.platform ||
            manufacturer != other.manufacturer ||
            model != other.model ||
            name != other.name ||
            possibly_compromised != other.possibly_compromised ||
            certificate_chain != other.certificate_chain
        ) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Combines properties in the same order that equals checks them, folding each null to 0
        // and multiplying by 31 per step, so equal instances always hash equally.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (external_id?.hashCode() ?: 0)
        result = 31 * result + (pseudonym?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (token_type?.hashCode() ?: 0)
        result = 31 * result + (token_update_secret?.hashCode() ?: 0)
        result = 31 * result + (platform?.hashCode() ?: 0)
        result = 31 * result + (manufacturer?.hashCode() ?: 0)
        result = 31 * result + (model?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (possibly_compromised?.hashCode() ?: 0)
        result = 31 * result + (certificate_chain?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // 370 is only an initial capacity; the builder grows past it when the field values are
        // longer.
        val builder = StringBuilder(370)
        builder.append(decryptText("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 24))
        builder.append(id)
        builder.append(decryptText("", 14 - (ViewConfiguration.getEdgeSlop() shr 16)))
        builder.append(external_id)
        builder.append(decryptText("", 12 - (ViewConfiguration.getJumpTapTimeout() shr 16)))
        builder.append(pseudonym)
        builder.append(decryptText("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 8))
        builder.append(token)
        // sign(PointF.length(0, 0)) is sign(0f), which is 0, so lengthBase is -41; decodeText adds
        // lengthOffset 54 to it and decodes 13 characters.
        val tokenTypeLabel = decodeText(
            (83 - MotionEvent.axisFromString("")).toShort(),
            sign(PointF.length(0.0f, 0.0f)) - 41,
            1508214107 - TextUtils.getOffsetAfter("", 0),
            1932303154 - sign(CdmaCellLocation.convertQuartSecToDecDegrees(0)),
            (47 - TextUtils.getTrimmedLength("")).toByte()
        )
        // The token_type label and value go through ErrorUtils.appendField instead of direct
        // appends, so how they are written is decided there.
        ErrorUtils.appendField(tokenTypeLabel, builder, token_type)
        builder.append(decryptText("", 22 - TextUtils.indexOf("", "", 0, 0)))
        builder.append(token_update_secret)
        builder.append(decryptText("", 11 - View.MeasureSpec.makeMeasureSpec(0, 0)))
        builder.append(platform)
        builder.append(decryptText("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 15))
        builder.append(manufacturer)
        builder.append(decryptText("", 8 - Color.alpha(0)))
        builder.append(model)
        val nameLabel = decodeText(
            (48 - KeyEvent.keyCodeFromString("")).toShort(),
            Color.red(0) - 47,
            1508214107 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            1932303166 - ExpandableListView.getPackedPositionGroup(0L),
            (sign(android.os.Process.getElapsedCpuTime()) - 17).toByte()
        )
        // Interning makes repeated toString calls share one String instance for this label.
        builder.append(nameLabel.intern())
        builder.append(name)
        builder.append(decryptText("", sign(PointF.length(0.0f, 0.0f)) + 23))
        builder.append(possibly_compromised)
        builder.append(decryptText("", Color.argb(0, 0, 0, 0) + 20))
        builder.append(certificate_chain)
        // The method returns whatever b_2.e produces from a further decrypted string and the
        // finished builder, not builder.toString() itself.
        return b_2.e(decryptText("", sign(SystemClock.elapsedRealtime())), builder)
    }

    companion object {
        // Key words of the block cipher used by decryptText
        private val firstKey = '\u8db9'
        private val secondKey = '\uf85d'
        private val thirdKey = '\u92d1'
        private val fourthKey = '\u6e83'

        // Encoded data and offsets used by decodeText
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val encodedShorts: ShortArray? = null
        /**
         * lengthOffset is added both to lengthBase and to a length read from the array,
         * indexOffset shifts indexBase into array range, and charOffset shifts charBase to the
         * first character.
         */
        private val lengthOffset = 54
        private val indexOffset = -1932303154
        private val charOffset = -1508214063

        /**
         * NaN fails both comparisons and so maps to -1, the same as any negative value.
         */
        private fun sign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun sign(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /**
         * The Long version tests negativity first but follows the same -1, 0, 1 scheme as the
         * other overloads.
         */
        private fun sign(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /** Deciphers [data] two characters at a time and returns the first [length] characters, interned. */
        private fun decryptText(data: String, length: Int): String {
            // A length beyond the deciphered text is clamped by minOf, so the whole text is
            // returned.
            val input = data.toCharArray()
            // The lock guards ReadId.decryptIndex, a shared cursor that is reset to 0 on each
            // call; without the lock, concurrent calls would advance each other's position.
            synchronized(ReadId.decryptLock) {
                val output = CharArray(input.size)
                ReadId.decryptIndex = 0
                val block = CharArray(2)
                // Each pass takes two characters as one block and writes the two deciphered
                // characters back at the same offsets, so the output always has the input's
                // length.
                while (true) {
                    var index = ReadId.decryptIndex
                    if (index >= input.size) {
                        break
                    }
                    block[0] = input[index]
                    index++
                    block[1] = input[index]
                    var sum = 58224
                    // Sixteen rounds run on each block, each one updating block[1] from block[0]
                    // and then block[0] from the new block[1], while sum steps down by 40503:
                    // 58224, then 17721, then -22782, and so on.
                    repeat(16) {
                        val high = block[1].code
                        val low = block[0].code
                        // The arithmetic runs on Int and toChar keeps only the low 16 bits, so
                        // each character wraps modulo 65536.
                        val newHigh = (high - ((low + sum) xor ((low shl 4) + firstKey.code)
                                xor ((low ushr 5) + secondKey.code))).toChar()
                        block[1] = newHigh
                        val mixed = (newHigh.code + sum) xor ((newHigh.code shl 4) + thirdKey.code)
                        block[0] = (low - (((newHigh.code ushr 5) + fourthKey.code) xor mixed)).toChar()
                        sum -= 40503
                    }
                    val position = ReadId.decryptIndex
                    output[position] = block[0]
                    output[position + 1] = block[1]
                    ReadId.decryptIndex = position + 2
                }
                // The encoded data is blank in this source, so the label comes out empty.
                return String(output, 0, minOf(length, output.size)).intern()
            }
        }

        /** Rebuilds a string from the encoded data, each character as a masked delta of the previous one. */
        private fun decodeText(delta: Short, lengthBase: Int, charBase: Int, indexBase: Int, mask: Byte): String {
            // The lock covers Unknown's decodeIndex, currentChar, previousChar and decodedCount,
            // which serve as this method's working state between steps.
            synchronized(Unknown.decodeLock) {
                val builder = StringBuilder()
                val offset = lengthOffset
                // A computed length of -1 is a sentinel: the real length is then read from the
                // encoded array at indexOffset + indexBase, so an indexBase of 1932303154 reads
                // element 0.
                var length = lengthBase + offset
                val lengthStored = length == -1
                if (lengthStored) {
                    val bytes = encodedBytes
                    length = if (bytes != null) {
                        (bytes[indexOffset + indexBase] + offset).toByte().toInt()
                    } else {
                        (encodedShorts!![indexOffset + indexBase] + offset).toShort().toInt()
                    }
                }
                // A zero or negative length returns an empty string without touching either array.
                if (length > 0) {
                    // The cursor starts at the far end of the run and moves down one element per
                    // character, starting one element further when the length was read from the
                    // array.
                    Unknown.decodeIndex = indexBase + length - 2 + indexOffset + (if (lengthStored) 1 else 0)
                    // The first character depends on charBase alone: charBase plus charOffset,
                    // truncated to 16 bits.
                    Unknown.currentChar = (charBase + charOffset).toChar()
                    builder.append(Unknown.currentChar)
                    Unknown.previousChar = Unknown.currentChar
                    Unknown.decodedCount = 1
                    while (Unknown.decodedCount < length) {
                        val bytes = encodedBytes
                        if (bytes != null) {
                            val value = bytes[Unknown.decodeIndex--]
                            // Each later character is the previous one plus (value + delta)
                            // truncated to a byte and XORed with mask; for example, a previous
                            // code of 65, value 3, delta 2 and mask 0 give 70.
                            Unknown.currentChar = (Unknown.previousChar.code
                                    + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            // Without a byte array, the short array is used the same way,
                            // truncating to 16 bits instead of 8.
                            val value = encodedShorts!![Unknown.decodeIndex--]
                            Unknown.currentChar = (Unknown.previousChar.code
                                    + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(Unknown.currentChar)
                        Unknown.previousChar = Unknown.currentChar
                        Unknown.decodedCount++
                    }
                }
                return builder.toString()
            }
        }
    }

}

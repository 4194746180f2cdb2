package com.selvemex.sdk.internal

import java.lang.System.arraycopy

/**
 * Holds an id together with its confirmedAt value.
 */
class BuildingNumber(private val idValue: String, private val payload: String) :
  ConfirmedIdentifier(idValue, payload) {
  override val id: String get() = idValue

  override val confirmedAt: String get() = payload
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BuildingNumber) return false

    if (id != other.id) return false

    if (confirmedAt != other.confirmedAt) {
        return false
    }

    return true
  }

  override fun hashCode(): Int = 31 * id.hashCode() + confirmedAt.hashCode()

  override fun toString(): String {
    val id = id
    val confirmedAt = confirmedAt
    val builder = StringBuilder(66)
    val prefix = arrayOfNulls<Any>(1)
    decode(false, "", intArrayOf(), prefix)
    builder.append(prefix[0] as String).append(id)
    val separator = arrayOfNulls<Any>(1)
    decode(true, "", intArrayOf(), separator)
    builder.append(separator[0] as String).append(confirmedAt)
    val suffix = arrayOfNulls<Any>(1)
    decode(true, "", intArrayOf(), suffix)
    builder.append(suffix[0] as String)
    return builder.toString()
  }

  companion object {
    private var table: CharArray = CharArray(0)

    /**
     * Decodes a string using character transformation and adjustment.
     *
     * @param reverse If true, reverses the character array after the rotation step.
     * @param input Optional input string whose bytes select the low bit of each decoded character.
     * @param constants Integer array containing the start index in the table, length, adjustment offset and rotation.
     * @param output The output array where the decoded string is stored.
     */
    private fun decode(
      reverse: Boolean,
      input: String?,
      constants: IntArray,
      output: Array<Any?>,
    ) {
        val bytes = input?.toByteArray(charset(""))

        synchronized(EvidenceProvider.lock) {
            val eidIndex = constants[0]
            val length = constants[1]
            val adjust = constants[2]
            val stride = constants[3]

            var result = CharArray(length)
            arraycopy(this.table, eidIndex, result, 0, length)

            bytes?.let { flags ->
                result = CharArray(length).also { arr ->
                    // Each character depends on the previously decoded one.
                    var previous = 0
                    repeat(length) {

                        EvidenceProvider.cursor = it
                        val shifted = result[EvidenceProvider.cursor].code
                            .shl(1)
                        val cVal =
                            if (flags[EvidenceProvider.cursor] == 1.toByte()) shifted + 1 else shifted
                        arr[EvidenceProvider.cursor] = (cVal - previous).toChar()
                        previous = arr[EvidenceProvider.cursor].code
                    }
                }
            }

            if (stride > 0) {
                val temp = CharArray(length)
                arraycopy(result, 0, temp, 0, length)
                val split = length - stride
                arraycopy(temp, 0, result, split, stride)
                arraycopy(temp, stride, result, 0, split)
            }

            if (reverse) {
                result = CharArray(length).also { arr ->
                    repeat(length) { idx ->
                        EvidenceProvider.cursor = idx
                        arr[idx] = result[result.size - 1 - idx]
                    }
                }
            }

            if (adjust > 0) {
                repeat(length) {
                    EvidenceProvider.cursor = it
                    result[EvidenceProvider.cursor] =
                        (result[EvidenceProvider.cursor].code - constants[2]).toChar()
                }
            }

            val decoded = String(result)
            output[0] = decoded
        }
    }
  }
}

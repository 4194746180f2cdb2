/*
 * Pairs a description with a creation date, and toString builds its text from both fields plus
 * three fragments decoded from a companion table. Each fragment comes from decode, which XORs a
 * slice of that table while holding a shared lock.
 */
package com.selvemex.sdk

import androidx.emoji2.text.flatbuffer.b_2

import com.selvemex.sdk.internal.DecodeState

import java.util.Date

data class UserActivity (
  val description: String,
  val createdAt: Date
) {
  override fun toString(): String {
    val description = this.description
    val createdAt = this.createdAt
    val builder = StringBuilder(70)
    // decode hands its result back through the single slot of a one-element array.
    val prefix = arrayOfNulls<Any>(1)
    decode(25, 16401.toChar(), 20, prefix)
    val withDescription = builder.append((prefix[0] as String).intern()).append(description)
    val separator = arrayOfNulls<Any>(1)
    decode(12, 0.toChar(), 45, separator)
    val withCreatedAt = withDescription.append((separator[0] as String).intern()).append(createdAt)
    val suffix = arrayOfNulls<Any>(1)
    decode(1, 3285.toChar(), 57, suffix)
    // The builder and the third fragment go to b_2.e, and its result is what toString returns.
    return b_2.e(suffix[0] as String, withCreatedAt)
  }

  companion object {
    private var key: Long = 2934698629104591983L
    private var encoded: CharArray = charArrayOf()

    // Decodes `length` characters of the encoded table, starting at `offset`, into out[0]
    private fun decode(length: Int, mask: Char, offset: Int, out: Array<Any?>) {
      val result: String
      // DecodeState.index is shared, so the lock keeps concurrent decodes from resetting each
      // other's counter.
      synchronized(DecodeState.lock) {
        val chars = CharArray(length)
        DecodeState.index = 0
        while (true) {
          val i = DecodeState.index
          if (i >= length) {
            break
          }
          // At i = 0 the key term is zero, so only the mask changes the character, and the Long
          // result is cut to a 16-bit char.
          chars[i] = (encoded[offset + i].code.toLong() xor (i * key) xor mask.code.toLong()).toInt().toChar()
          DecodeState.index = i + 1
        }
        result = String(chars)
      }
      out[0] = result
    }
  }
}

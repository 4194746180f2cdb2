/*
 * Passes each response either to the subclass's handleSuccess, when response.a() is true, or into
 * onFailure with a message built from fields of the response. Both call failures and rejected
 * responses therefore reach the one failureHandler given at construction.
 */
package com.selvemex.sdk.internal

import xe.a0_2
import xe.b_2

internal abstract class ResponseCallback<T>(private var failureHandler: (Throwable) -> Unit) : xe.d_2<T> {

    abstract fun handleSuccess(response: a0_2<T>)

    override fun onFailure(call: b_2<T>, t: Throwable) {
        failureHandler(t)
    }

    override fun onResponse(call: b_2<T>, response: a0_2<T>) {
        if (response.a()) {
            handleSuccess(response)
        } else {
            val message = StringBuilder()
                .append(response.a.e)
                .append(decode(2, 48238.toChar(), 26))
                .append(response.c?.g())
                .toString()
            // Going through onFailure sends the built message to the same failureHandler as an
            // error thrown by the call.
            onFailure(call, Throwable(message))
        }
    }

    private companion object {
        private const val MASK = 649076049385209689L
        private val table = charArrayOf()

        // Decodes an obfuscated string from the character table.
        fun decode(length: Int, key: Char, offset: Int): String {
            val chars = CharArray(length)
            for (i in 0 until length) {
                // Each output char XORs the table char at offset plus i with i times MASK and with
                // the key's code.
                chars[i] = (table[offset + i].code.toLong() xor (i * MASK) xor key.code.toLong()).toInt().toChar()
            }
            return String(chars)
        }
    }
}

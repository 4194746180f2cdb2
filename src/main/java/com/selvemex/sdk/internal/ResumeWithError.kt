/*
 * Turns a pending coroutine continuation into an error callback: calling it with a
 * SelvemexSDKError resumes the continuation with a failed Result that carries that error. invoke
 * passes its argument to deliver, which performs the resume, and both methods also step the shared
 * seedCounter and mixCounter fields, keeping them below 128. decodeHiddenText rebuilds a string
 * from an encoded char array with CipherState while holding its lock and returns the string
 * through a one-element array.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLAction
import kotlin.coroutines.Continuation

internal class ResumeWithError(
    private val pending: Continuation<Result<URLAction>>,
) : (SelvemexSDKError) -> Unit {
    fun deliver(e: SelvemexSDKError) {
        val next = seedCounter + 33
        mixCounter = next % 128
        next % 2
        decodeHiddenText("", Color.blue(0), arrayOfNulls(1))
        pending.resumeWith(Result.failure(e))
        val after = seedCounter + 57
        mixCounter = after % 128
        if (after % 2 != 0) {
            return
        }
        throw NullPointerException()
    }

    override fun invoke(p1: SelvemexSDKError) {
        val next = seedCounter + 103
        mixCounter = next % 128
        next % 2
        deliver(p1)
        val after = mixCounter + 3
        seedCounter = after % 128
        if (after % 2 != 0) {
            val quotient = 69 / 0
        }
    }

    internal companion object {
        private var seedCounter = 0
        private var mixCounter = 1
        private val secret: Long = -1293399636009062766L

        @JvmStatic
        private fun decodeHiddenText(input: String, shift: Int, out: Array<Any?>) {
            val encoded = input.toCharArray()
            val text = synchronized(CipherState.lock) {
                val buffer = CipherState.expand(secret, encoded, shift)

                CipherState.index = 4
                // The first four characters of the expanded buffer serve as a key: each later
                // character is XORed with buffer[index % 4] and with its block number times
                // secret, and only characters from index 4 onward form the returned string.
                while (CipherState.index < buffer.size) {
                    CipherState.block = CipherState.index - 4
                    val currentIndex: Int = CipherState.index
                    val decoded = buffer[currentIndex].code.toLong() xor
                            buffer[currentIndex % 4].code.toLong() xor
                            (CipherState.block.toLong() * secret)

                    buffer[currentIndex] = decoded.toInt().toChar()
                    CipherState.index++
                }

                String(buffer, 4, buffer.size - 4)
            }
            out[0] = text
        }
    }
}

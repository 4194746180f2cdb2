/*
 * Continuation callback that decodes the received bytes into a Bitmap and resumes the coroutine
 * with it, or with null if decoding fails.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ByteArrayToBitmapCallback(
    private val continuation: Continuation<Bitmap?>
) : (ByteArray) -> Unit {

    override fun invoke(byteArray: ByteArray) {
        val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        continuation.resume(bitmap)
    }
}

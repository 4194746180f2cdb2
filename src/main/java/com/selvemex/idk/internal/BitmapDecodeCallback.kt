/*
 * Resumes a waiting coroutine with the bitmap decoded from the whole byte array, or null when
 * BitmapFactory cannot decode it.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class BitmapDecodeCallback(
    private val continuation: Continuation<Bitmap?>
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        continuation.resume(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }
}

/*
 * Decodes the fetched bytes into a Bitmap and passes it to success. If decoding returns null,
 * failure is called instead.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal class ImageFetchSuccessCallback(
    private val failure: () -> Unit,
    private val success: (Bitmap) -> Unit
) : (ByteArray) -> Unit {

    override fun invoke(bytes: ByteArray) {
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let(success) ?: failure()
    }
}

/*
 * Wraps a Bitmap callback so nullable results reach it only when non-null.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap

internal class BitmapCallbackAdapter(
    private val callback: (Bitmap) -> Unit,
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            callback(bitmap)
        }
    }
}

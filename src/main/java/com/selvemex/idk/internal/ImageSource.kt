package com.selvemex.idk.internal

import android.graphics.Bitmap

/**
 * A camera frame that can be drawn: the video recorder draws each one into its encoder surface.
 */
internal interface ImageSource {
    fun asBitmap(): Bitmap
}

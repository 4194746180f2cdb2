/*
 * Picture-sequence events: next picture with a partial count, completion with IDs, saving a
 * bitmap, or cancellation.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import java.util.UUID

sealed class PictureEvent {
    data class OnNextPicture(val partialCount: Int) : PictureEvent()
    data class OnPicturesComplete(val pictures: List<UUID>) : PictureEvent()
    data class OnSavingPicture(val bitmap: Bitmap) : PictureEvent()
    object OnPictureCancelled : PictureEvent()
}

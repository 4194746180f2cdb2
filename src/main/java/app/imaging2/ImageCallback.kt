package app.imaging2

import android.graphics.Bitmap
import app.common.SuccessCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Hands a decoded image to the coroutine waiting for it (the success side of BitmapErrorCallback).
 */
class ImageCallback(
    val imageType: Int,
    val continuation: Continuation<Bitmap>
) : SuccessCallback<Bitmap> {

    override fun onSuccess(data: Bitmap) {
        continuation.resume(data)
    }
}

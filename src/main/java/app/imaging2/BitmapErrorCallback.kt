/*
 * Error callback for a bitmap request: logs a warning naming the image type, then fails the
 * waiting coroutine by resuming its continuation with the error.
 */
package app.imaging2

import android.graphics.Bitmap
import app.common.ErrorCallback
import com.pelmelin.core.utils.LogUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class BitmapErrorCallback(
    val imageType: Int,
    val continuation: Continuation<Bitmap>
) : ErrorCallback {

    override fun onError(e: Throwable) {
        LogUtils.w("nfc_read", "Requesting ${transformImageTypeToString(imageType)} image failed.", e)
        continuation.resumeWithException(e)
    }

}

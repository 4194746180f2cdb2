/*
 * Decodes an Image into a Bitmap as soon as decodeImage builds its Completable. The Completable
 * stores either the bitmap or the IOException. Later, complete passes the stored result to one of
 * the two callbacks, unless cancel was called before.
 */
package app.imaging

import android.graphics.Bitmap
import app.codec.InfoRowAttrs
import app.common.ErrorCallback
import app.common.SuccessCallback
import app.imaging2.BitmapErrorCallback
import app.imaging2.ImageCallback
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ImageDecoder
import nl.galtatia.mrtd.util.Completable
import java.io.IOException

/**
 * ImageDecoder that decodes an image into a Bitmap.
 */
class BitmapImageDecoder : ImageDecoder<Bitmap> {

    /**
     * Decoding runs synchronously inside this call, because BitmapCompletable's init does the
     * work.
     */
    override fun decodeImage(image: Image): Completable<Bitmap> =
            BitmapCompletable(image)

    override fun getReturnType() =
            Bitmap::class.java

    inner class BitmapCompletable(image: Image) : Completable<Bitmap> {
        private var bitmap: Bitmap? = null
        private var error: IOException? = null
        private var cancelled = false

        /**
         * Only IOException is caught and kept; any other exception from decoding propagates out of
         * decodeImage.
         */
        init {
            try {
                bitmap = InfoRowAttrs.decodeBitmap(image.imageData, image.mimeType)
            } catch (e: IOException) {
                error = e
            }
        }

        override fun complete(onSuccess: SuccessCallback<Bitmap>,
                              onError: ErrorCallback) {
            // Cancelling only suppresses the callbacks, since decoding has already finished. Each
            // call to complete delivers the result again.
            if (!cancelled) {
                // The callbacks must really be ImageCallback and BitmapErrorCallback, or the casts
                // throw ClassCastException.
                if (error == null) {
                    (onSuccess as ImageCallback).onSuccess(bitmap!!)
                } else {
                    (onError as BitmapErrorCallback).onError(error!!)
                }
            }
        }

        override fun cancel() {
            cancelled = true
        }
    }
}

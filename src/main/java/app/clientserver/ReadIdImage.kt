/*
 * Performs the same lazy HTTP fetch as the face image variant, but for a general Image. A Bitmap
 * request yields an ImageCompletable, whose complete call executes the request and routes the
 * response through a kind-0 ForwardingSuccessHandler back into its own handleResponse.
 */
package app.clientserver

import android.graphics.Bitmap
import app.common.ErrorCallback
import app.common.SuccessCallback
import connector.ConnectorConfiguration
import httprequest.HttpRequest
import app.imaging2.BitmapErrorCallback
import app.imaging2.ImageCallback
import java.io.IOException
import java.net.URL
import mime.ImagePart
import mime.MimePart
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.util.Completable

class ReadIdImage(
    private val connectorConfiguration: ConnectorConfiguration?,
    width: Int, height: Int, mimeType: String?,
    private val url: URL?
) : Image(width, height, mimeType) {

    public override fun <T> getImage(clazz: Class<T>): Completable<T>? {
        if (clazz == Bitmap::class.java) {
            return ImageCompletable(clazz)
        }
        return null
    }

    inner class ImageCompletable<T>(private val clazz: Class<T>) : Completable<T> {
        private var cancelled = false

        override fun complete(successHandler: SuccessCallback<T>, errorHandler: ErrorCallback) {
            try {
                val request = HttpRequest(
                    url,
                    connectorConfiguration, null, arrayOf<String>("image/jp2","image/jpeg2000", "image/jpeg")
                )
                val response = request.execute()
                // The success handler is cast to ImageCallback so ForwardingSuccessHandler can
                // carry it back into handleResponse together with this completable.
                response.subscribe(
                    ForwardingSuccessHandler(this, successHandler as ImageCallback?),
                    errorHandler
                )
            } catch (e: IOException) {
                (errorHandler as BitmapErrorCallback).onError(e)
            }
        }

        override fun cancel() {
            cancelled = true
        }

        /**
         * Delivers the bitmap only if not cancelled and the response is an ImagePart; otherwise no
         * callback is made. The handler is re-cast because it arrives untyped from the forwarder.
         */
        fun handleResponse(successHandler: SuccessCallback<*>?, response: MimePart?) {
            if (!cancelled) {
                if (response is ImagePart) {
                    if (clazz == Bitmap::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        (successHandler as SuccessCallback<Any?>).onSuccess(response.bitmap as T)
                    }
                }
            }
        }
    }
}

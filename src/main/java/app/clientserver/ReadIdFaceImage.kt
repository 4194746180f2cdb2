/*
 * Describes a remote face image whose pixels are fetched over HTTP only when a Bitmap is
 * requested. getImage hands out a FaceImageCompletable. Its complete call issues the request,
 * subscribes to the response and passes the bitmap of any image part to the caller, while cancel
 * makes later responses be dropped.
 */
package app.clientserver

import android.graphics.Bitmap
import app.common.ErrorCallback
import app.common.SuccessCallback
import connector.ConnectorConfiguration
import httprequest.HttpRequest
import app.imaging2.BitmapErrorCallback
import java.io.IOException
import java.net.URL
import mime.ImagePart
import mime.MimePart
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.util.Completable

class ReadIdFaceImage(
    private val connectorConfiguration: ConnectorConfiguration?,
    width: Int, height: Int, mimeType: String?,
    imageColorSpace: Image.ImageColorSpace?, sourceType: FaceImage.SourceType?,
    url: URL?
) :
    FaceImage(
        width, height, mimeType, imageColorSpace, sourceType,
        null
    ) {
    private val url: URL?

    init {
        this.url = url
    }

    /**
     * Only Bitmap is supported; any other class gets null, not a completable that reports an
     * error.
     */
    public override fun <T> getImage(clazz: Class<T>): Completable<T>? {
        if (clazz == Bitmap::class.java) {
            return FaceImageCompletable(clazz)
        }
        return null
    }

    inner class FaceImageCompletable<T>(private val clazz: Class<T>) :
        Completable<T> {
            private var cancelled = false

            override fun complete(successHandler: SuccessCallback<T>, errorHandler: ErrorCallback) {
                try {
                    // The accept list offers JPEG 2000 and JPEG media types; an IOException while
                    // building or executing the request goes straight to the error handler.
                    val request = HttpRequest(
                        url,
                        connectorConfiguration, null, arrayOf<String>("image/jp2","image/jpeg2000", "image/jpeg")
                    )
                    val response = request.execute()
                    response.subscribe(
                        object : SuccessCallback<MimePart> {
                            override fun onSuccess(o: MimePart) {
                                handleResponse(successHandler, o)
                            }
                        },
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
             * Nothing is delivered after cancel, nor for a response that is not an ImagePart, so
             * in those cases neither callback fires.
             */
            fun handleResponse(successHandler: SuccessCallback<T>, response: MimePart) {
                if (!cancelled) {
                    if (response is ImagePart) {
                        if (clazz == Bitmap::class.java) {
                            @Suppress("UNCHECKED_CAST")
                            successHandler.onSuccess(response.bitmap as T)
                        }
                    }
                }
            }
        }
}

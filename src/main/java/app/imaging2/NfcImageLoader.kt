package app.imaging2

import android.graphics.Bitmap
import kotlin.coroutines.suspendCoroutine
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Gives the images of a read document as Bitmaps: the holder's face and signature that the chip
 * held, decoded with the decoder registered for Bitmaps (BitmapImageDecoder).
 */
class NfcImageLoader {

    /**
     * The face image and the signature image, each null when the document has none.
     */
    data class ImagePair(val portraitImage: Bitmap?, val signatureImage: Bitmap?)

    suspend fun downloadImages(session: ReadIDSession): ImagePair = DownloadImagesInvoker(this, session)()

    /**
     * Decodes the first image of the given type ([FACE_IMAGE] or [SIGNATURE_IMAGE]) of the
     * session's document.
     *
     * @return the image, or null when the document holds none of that type
     */
    suspend fun loadImage(session: ReadIDSession, imageType: Int): Bitmap? {
        val content = session.documentContent ?: return null
        val image: Image = (if (imageType == FACE_IMAGE) content.faceImages else content.signatureImages)
            .firstOrNull() ?: return null
        val decoding = image.decode(Bitmap::class.java) ?: return null
        return suspendCoroutine<Bitmap> { continuation ->
            decoding.complete(ImageCallback(imageType, continuation), BitmapErrorCallback(imageType, continuation))
        }
    }
}

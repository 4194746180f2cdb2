package app.imaging2

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Downloads the face image and the signature image of a session.
 */
class DownloadImagesInvoker(
    private val useCase: NfcImageLoader,
    private val session: ReadIDSession
) {

    /**
     * Downloads both images concurrently.
     */
    suspend operator fun invoke(): NfcImageLoader.ImagePair = coroutineScope {

        // Image type 1 is the face image, 2 the signature image
        val faceImageAsync = async { useCase.loadImage(session, 1) }
        // Started before either await, so both downloads run at the same time.
        val signatureImageAsync = async { useCase.loadImage(session, 2) }

        // If either download fails, coroutineScope cancels the other and rethrows, so no partial
        // pair is returned.
        NfcImageLoader.ImagePair(
            portraitImage = faceImageAsync.await(),
            signatureImage = signatureImageAsync.await()
        )
    }
}

package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.IdentificationDocument
import com.selvemex.sdk.IdentificationDocumentAction
import com.selvemex.sdk.PurchaseActionResolution

/**
 * [PurchaseActionResolution] implementation that provides the images of an [IdentificationDocument] for an [IdentificationDocumentAction].
 *
 * @param identificationDocument [IdentificationDocument] provided by the user
 * @param identificationDocumentAction [IdentificationDocumentAction] for identification
 * @param progress Progress callback
 */
internal class IdentificationDocumentResolution(
    identificationDocument: IdentificationDocument,
    identificationDocumentAction: IdentificationDocumentAction,
    val progress: (Float) -> Unit,
) : PurchaseActionResolution {

    /**
     * Map of file-name to Image data.
     */
    val images: Map<String, ByteArray>

    init {
        val givenImages = identificationDocument.documentImages
        val supportedDocuments = identificationDocumentAction.supportedDocumentTypes

        // Every branch checks the image count first, then requires a matching entry in
        // supportedDocumentTypes, otherwise InvalidInput.
        images = when (identificationDocument.type) {
            is IdentificationDocumentAction.DocumentType.Passport -> {
                // Only the first image is used; any further images are ignored.
                if (givenImages.isEmpty()) throw SelvemexSDKError.InvalidInput

                val supportedDocument = supportedDocuments.find {
                    it is IdentificationDocumentAction.DocumentType.Passport
                } ?: throw SelvemexSDKError.InvalidInput

                // Keys are the file names exposed through images.
                hashMapOf("passport0.jpg" to givenImages.first()).withSelfie(
                    supportedDocument,
                    identificationDocument
                )
            }

            is IdentificationDocumentAction.DocumentType.DriversLicense -> {
                // At least two images are required; the first two are used and any others are
                // ignored.
                if (givenImages.size < 2) throw SelvemexSDKError.InvalidInput

                val supportedDocument = supportedDocuments.find {
                    it is IdentificationDocumentAction.DocumentType.DriversLicense
                } ?: throw SelvemexSDKError.InvalidInput

                hashMapOf(
                    "driving_licence0.jpg" to givenImages[0],
                    "driving_licence1.jpg" to givenImages[1],
                ).withSelfie(
                    supportedDocument,
                    identificationDocument
                )
            }

            is IdentificationDocumentAction.DocumentType.IdCard -> {
                // Same rule as the driver's licence: two images at minimum, extras ignored.
                if (givenImages.size < 2) throw SelvemexSDKError.InvalidInput

                val supportedDocument = supportedDocuments.find {
                    it is IdentificationDocumentAction.DocumentType.IdCard
                } ?: throw SelvemexSDKError.InvalidInput

                hashMapOf(
                    "id_card0.jpg" to givenImages[0],
                    "id_card1.jpg" to givenImages[1],
                ).withSelfie(
                    supportedDocument,
                    identificationDocument
                )
            }
        }
    }

    /**
     * Add the selfie images to the given [Map] when the given [supportedDocument] requires a selfie.
     *
     * @receiver Current map
     * @param supportedDocument [IdentificationDocumentAction.DocumentType] that was selected
     * @param identificationDocument Given [IdentificationDocument]
     * @return The merged [Map]
     */
    private fun Map<String, ByteArray>.withSelfie(
        supportedDocument: IdentificationDocumentAction.DocumentType,
        identificationDocument: IdentificationDocument
    ): Map<String, ByteArray> {
        // Whether a selfie is needed comes from the matched supported entry, not from the type the
        // user gave.
        if (!supportedDocument.isSelfieRequired()) return this
        // Builds a new map; the selfie names never clash with the document names, so no entry is
        // replaced.
        return this + selfieImages(identificationDocument)
    }

    /**
     * Get the selfie images from the given [IdentificationDocument]
     *
     * @param identificationDocument Given [IdentificationDocument]
     * @return The Map of selfie filenames to image data
     * @throws SelvemexSDKError.InvalidInput If there are not enough selfie images
     */
    private fun selfieImages(identificationDocument: IdentificationDocument): Map<String, ByteArray> {
        val selfieImages: List<ByteArray>? = identificationDocument.selfieImages
        // Three selfie images are required; null or fewer throws InvalidInput, and extras are
        // ignored.
        if (selfieImages == null || selfieImages.size < 3) throw SelvemexSDKError.InvalidInput
        // The order is rotated: input 1 becomes selfie0.jpg, input 2 becomes selfie1.jpg and input
        // 0 becomes selfie2.jpg.
        return hashMapOf(
            "selfie0.jpg" to selfieImages[1],
            "selfie1.jpg" to selfieImages[2],
            "selfie2.jpg" to selfieImages[0],
        )
    }

}

/*
 * Turns an identification document into named image files for upload and checks it against the
 * action's supported document types during construction. resolveDocuments picks file names by
 * document type and appends selfies when the matching supported type requires them. Any unmet rule
 * throws SelvemexSDKError.InvalidInput, so a constructed instance holds a complete map.
 */
package com.selvemex.sdk.services.product

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.IdentificationDocument
import com.selvemex.sdk.IdentificationDocumentAction
import com.selvemex.sdk.PurchaseActionResolution

/**
 * Action to request for the user to provide an [IdentificationDocument].
 * @property progress callback providing you with upload progress information, can be used to update UI
 * @property documents a map of all the documents to be uploaded
 */
class IdentificationDocumentActionResolution @Throws(SelvemexSDKError.InvalidInput::class) constructor(
    identificationDocument: IdentificationDocument,
    identificationDocumentAction: IdentificationDocumentAction,
    val progress: (Float) -> Unit
) : PurchaseActionResolution {

    /**
     * Resolved during construction, so bad input throws SelvemexSDKError.InvalidInput when the
     * object is created, not at upload.
     */
    val documents = resolveDocuments(
        document = identificationDocument,
        action = identificationDocumentAction
    )

    /**
     * Each branch checks the image count, then that the action supports that type, then builds the
     * map; a null from any step falls through to the throw.
     */
    private fun resolveDocuments(
        document: IdentificationDocument,
        action: IdentificationDocumentAction,
    ): Map<String, ByteArray> {
        // Example: an IdCard with three images and a supported IdCard type needing no selfie
        // yields two entries, id_card0 and id_card1.
        val images = document.documentImages
        return when (document.type) {
            is IdentificationDocumentAction.DocumentType.Passport -> {
                // Only the first image is used for a passport, even when more are supplied.
                images.takeIf { it.isNotEmpty() }
                    ?.takeIf { action.supportedDocumentTypes.any { t -> t is IdentificationDocumentAction.DocumentType.Passport } }
                    ?.let { imgs ->
                        val type = action.supportedDocumentTypes
                            .firstOrNull { it is IdentificationDocumentAction.DocumentType.Passport } as? IdentificationDocumentAction.DocumentType.Passport
                        val base = mapOf("passport0.jpg" to imgs.first())
                        when {
                            // Selfies are added only when the first supported Passport entry
                            // requires them; selfie keys never clash with the document key, so the
                            // plus keeps every entry.
                            type?.isSelfieRequired == true -> base + selfieDocuments(document)
                            else -> base
                        }
                    } ?: throw SelvemexSDKError.InvalidInput
            }

            is IdentificationDocumentAction.DocumentType.DriversLicense -> {
                // Front and back are both needed: a single image throws InvalidInput, and images
                // beyond the second are ignored.
                images.takeIf { it.size >= 2 }
                    ?.takeIf { action.supportedDocumentTypes.any { t -> t is IdentificationDocumentAction.DocumentType.DriversLicense } }
                    ?.let { imgs ->
                        val type = action.supportedDocumentTypes
                            .firstOrNull { it is IdentificationDocumentAction.DocumentType.DriversLicense } as? IdentificationDocumentAction.DocumentType.DriversLicense
                        val base = mapOf(
                            "driving_licence0.jpg" to imgs[0],
                            "driving_licence1.jpg" to imgs[1]
                        )
                        when {
                            type?.isSelfieRequired == true -> base + selfieDocuments(document)
                            else -> base
                        }
                    } ?: throw SelvemexSDKError.InvalidInput
            }

            is IdentificationDocumentAction.DocumentType.IdCard -> {
                // This follows the same rule as the driver's license: two images are required, and
                // only the first two are used.
                images.takeIf { it.size >= 2 }
                    ?.takeIf { action.supportedDocumentTypes.any { t -> t is IdentificationDocumentAction.DocumentType.IdCard } }
                    ?.let { imgs ->
                        val type = action.supportedDocumentTypes
                            .firstOrNull { it is IdentificationDocumentAction.DocumentType.IdCard } as? IdentificationDocumentAction.DocumentType.IdCard
                        val base = mapOf(
                            "id_card0.jpg" to imgs[0],
                            "id_card1.jpg" to imgs[1]
                        )
                        when {
                            type?.isSelfieRequired == true -> base + selfieDocuments(document)
                            else -> base
                        }
                    } ?: throw SelvemexSDKError.InvalidInput
            }
        }
    }

    /**
     * Throws InvalidInput when selfies are null or fewer than three; only the first three are
     * sent.
     */
    private fun selfieDocuments(
        document: IdentificationDocument,
    ): Map<String, ByteArray> {
        // Example: selfies [a, b, c, d] give selfie0=b, selfie1=c and selfie2=a, and d is not
        // sent.
        return document.selfieImages
            ?.takeIf { it.isNotEmpty() && it.size >= 3 }
            ?.let {
                // selfies are sent rotated: second, third, then first
                mapOf(
                    "selfie0.jpg" to it[1],
                    "selfie1.jpg" to it[2],
                    "selfie2.jpg" to it[0]
                )
            }
            ?: throw SelvemexSDKError.InvalidInput
    }
}

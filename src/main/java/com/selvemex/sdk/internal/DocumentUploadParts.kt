/*
 * Builds the ordered list of multipart upload parts for an identification document. The init block
 * branches on the document's type, checks how many images it has, and finds the matching entry in
 * the action's supported types. It then makes one part per document image it uses. If that entry
 * requires a selfie, selfieParts adds three parts placed before the document parts. Any failed
 * check throws SelvemexSDKError.InvalidInput from the constructor, so no instance is created with
 * parts unset.
 */
package com.selvemex.sdk.internal

import android.os.Process
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.IdentificationDocument
import com.selvemex.sdk.IdentificationDocumentAction
import com.selvemex.sdk.PurchaseActionResolution
import kotlin.math.sign

class DocumentUploadParts(
    document: IdentificationDocument,
    action: IdentificationDocumentAction,
    val onProgress: (progress: Float) -> Unit
) : PurchaseActionResolution {

    /**
     * Set exactly once in each branch of the when in init, so every document type must assign it.
     */
    val parts: List<MultipartPart>

    init {
        val images = document.documentImages
        val doc = document.type
        val expectedType = action.supportedDocumentTypes
        when (doc) {
            is IdentificationDocumentAction.DocumentType.IdCard -> {
                // An IdCard needs at least two images; only images[0] and images[1] become parts,
                // in that order, and any further images are ignored.
                if (images.size < 2) {
                    throw SelvemexSDKError.InvalidInput
                }

                // The first supported IdCard entry decides whether a selfie is needed; if the
                // action lists no IdCard, valid images are still refused.
                val expectedDocumentType = expectedType.firstOrNull {
                    it is IdentificationDocumentAction.DocumentType.IdCard
                } ?: throw SelvemexSDKError.InvalidInput

                val parts = arrayListOf(
                    MultipartPart.create(decodeText(127, ""), images[0]),
                    MultipartPart.create(decodeName(50988 - Process.getGidForName(""), ""), images[1]),
                )
                this.parts = when (expectedDocumentType.isSelfieRequired) {
                    true -> selfieParts(document) + parts
                    false -> parts
                }
            }

            is IdentificationDocumentAction.DocumentType.DriversLicense -> {
                // Same rule as the IdCard branch: at least two images, of which only the first two
                // are used.
                if (images.size < 2) {
                    throw SelvemexSDKError.InvalidInput
                }

                val expectedDocumentType = expectedType.firstOrNull {
                    it is IdentificationDocumentAction.DocumentType.DriversLicense
                } ?: throw SelvemexSDKError.InvalidInput

                val parts = arrayListOf(
                    MultipartPart.create(decodeText(127, ""), images[0]),
                    MultipartPart.create(decodeText(127, ""), images[1]),
                )

                this.parts = when (expectedDocumentType.isSelfieRequired) {
                    true -> selfieParts(document) + parts
                    false -> parts
                }
            }

            is IdentificationDocumentAction.DocumentType.Passport -> {
                // A passport needs just one image; images.first() is used and the rest are
                // dropped.
                if (images.isEmpty()) {
                    throw SelvemexSDKError.InvalidInput
                }

                val expectedDocumentType = expectedType.firstOrNull {
                    it is IdentificationDocumentAction.DocumentType.Passport
                } ?: throw SelvemexSDKError.InvalidInput

                val parts = arrayListOf(
                    MultipartPart.create(
                        decodeText(128 - ViewConfiguration.getZoomControlsTimeout().sign, ""),
                        images.first()
                    )
                )

                this.parts = when (expectedDocumentType.isSelfieRequired) {
                    true -> selfieParts(document) + parts
                    false -> parts
                }
            }
        }
    }

    /**
     * Null, empty and fewer than three selfie images all throw. With exactly three, the parts come
     * in the order selfieImages[1], [2], [0], and any image past index 2 is left out.
     */
    private fun selfieParts(document: IdentificationDocument): List<MultipartPart> {
        val selfieImages = document.selfieImages
        if (
            selfieImages == null ||
            selfieImages.isEmpty() ||
            selfieImages.size < 3
        ) {
            throw SelvemexSDKError.InvalidInput
        }
        return listOf(
            MultipartPart.create(decodeName(51031, ""), selfieImages[1]),
            MultipartPart.create(decodeText(127, ""), selfieImages[2]),
            MultipartPart.create(decodeText(127, ""), selfieImages[0]),
        )
    }

    // XOR-decodes each character with its index times the key and a fixed long mask
    private fun decodeName(length: Int, encoded: String): String {
        val chars = encoded.toCharArray()
        for (i in chars.indices) {
            // In Kotlin, * binds tighter than infix xor, so i * length is computed first and then
            // XORed left to right. At index 0 the index term is zero, so only the mask applies.
            // Converting to Int and then Char keeps the low 16 bits.
            chars[i] = (chars[i].code.toLong() xor i.toLong() * length xor -3768649851989742512L).toInt().toChar()
        }
        return String(chars)
    }

    // Reads the bytes in reverse and maps each through the lookup table
    private fun decodeText(shift: Int, encoded: String): String {
        val chars = encoded.toByteArray(charset(""))
        val n = chars.size
        val result = CharArray(n)
        for (i in 0 until n) {
            val char = chars[n - 1 - i]
            // chars[n - 1 - i] writes the bytes in reverse order. Each signed byte plus shift is
            // used as a table index; for example, byte 0 with shift 127 reads index 127.
            // TABLE_OFFSET is then subtracted from that entry's code.
            result[i] = (decodeTable[char + shift].code - TABLE_OFFSET).toChar()
        }
        return String(result)
    }

    companion object {

        private const val TABLE_OFFSET = 281

        private val decodeTable = charArrayOf()
    }
}

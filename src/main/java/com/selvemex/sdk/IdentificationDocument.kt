package com.selvemex.sdk

/**
 * Document images and selfie images for an identity document of a given type.
 */
data class IdentificationDocument(

    /**
     * The type of document.
     */
    val type: IdentificationDocumentAction.DocumentType,

    /**
     * Images of the document.
     */
    val documentImages: ArrayList<ByteArray>,

    /**
     * Images of the user's face, if any.
     */
    val selfieImages: ArrayList<ByteArray>?
)

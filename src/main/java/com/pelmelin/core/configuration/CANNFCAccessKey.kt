package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Access key for the Password Authenticated Connection Establishment (PACE).
 * @param can Card Access Number (CAN).
 * @param documentType Type of the document.
 */
@Keep
class CANNFCAccessKey(@get:JvmName("getCAN") val can: String, documentType: DocumentType): NFCAccessKey(documentType) {
    /**
     * Only passport, TD1, TD2 and EU driving licence are accepted; any other type fails
     * construction with IllegalArgumentException.
     */
    init {
        if (documentType != DocumentType.PASSPORT &&
            documentType != DocumentType.IDENTITY_CARD_TD1 &&
            documentType != DocumentType.IDENTITY_CARD_TD2 &&
            documentType != DocumentType.EU_DRIVING_LICENCE)
            throw IllegalArgumentException("Not allowed document type: $documentType")
    }
}

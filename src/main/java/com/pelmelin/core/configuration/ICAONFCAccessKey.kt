package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Access key for the NFC chip captured using MRZ.
 * @param documentNumber Document number in the MRZ.
 * @param dateOfBirth Date of birth in MRZ format.
 * @param dateOfExpiry Date of expiry in MRZ format.
 * @param documentType Type of the document.
 */
@Keep
class ICAONFCAccessKey(val documentNumber: String, val dateOfBirth: String, val dateOfExpiry: String, documentType: DocumentType): NFCAccessKey(documentType) {
    /**
     * Only passport, TD1 and TD2 pass; EU_DRIVING_LICENCE is rejected here although
     * CANNFCAccessKey accepts it, and it throws IllegalArgumentException.
     */
    init {
        if (documentType != DocumentType.PASSPORT &&
            documentType != DocumentType.IDENTITY_CARD_TD1 &&
            documentType != DocumentType.IDENTITY_CARD_TD2)
            throw IllegalArgumentException("Not allowed document type: $documentType")
    }
}

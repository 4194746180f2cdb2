/*
 * Holds document number, date of birth and date of expiry as the chip access key, only for
 * passports and ID cards. The strings are stored exactly as given.
 */
package com.pelmelin.core.results;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.pelmelin.core.configuration.DocumentType;

@Keep
public class ICAONFCAccessKey extends NFCAccessKey {
    @NonNull
    private final String documentNumber;
    @NonNull
    private final String dateOfBirth;
    @NonNull
    private final String dateOfExpiry;

    public ICAONFCAccessKey(
            @NonNull String documentNumber,
            @NonNull String dateOfBirth,
            @NonNull String dateOfExpiry,
            @NonNull DocumentType documentType) {
        super(documentType);

        // Driver's licences are rejected here, unlike in the CAN key, and any other type throws
        // IllegalArgumentException.
        if (documentType != DocumentType.PASSPORT && documentType != DocumentType.ID_CARD) {
            throw new IllegalArgumentException("Not allowed document type: " + documentType);
        }

        this.documentNumber = documentNumber;
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
    }

    @NonNull
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    @NonNull
    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    @NonNull
    public String getDocumentNumber() {
        return documentNumber;
    }
}

/*
 * Holds a CAN as the chip access key for a passport, ID card or driver's licence. Any other
 * document type is rejected when the key is built.
 */
package com.pelmelin.core.results;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.pelmelin.core.configuration.DocumentType;

@Keep
public class CANNFCAccessKey extends NFCAccessKey {
    @NonNull
    private final String can;

    public CANNFCAccessKey(@NonNull String can, @NonNull DocumentType documentType) {
        super(documentType);

        // The superclass stores the type before this check runs, but a disallowed type still
        // throws IllegalArgumentException, so no key object is returned.
        if (documentType != DocumentType.PASSPORT
                && documentType != DocumentType.ID_CARD
                && documentType != DocumentType.DRIVERS_LICENSE) {
            throw new IllegalArgumentException("Not allowed document type: " + documentType);
        }

        this.can = can;
    }

    @NonNull
    public String getCAN() {
        return can;
    }
}

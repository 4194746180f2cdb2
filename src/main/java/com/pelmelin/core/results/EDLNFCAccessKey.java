/*
 * Holds an MRZ string as the chip access key, with the document type fixed to DRIVERS_LICENSE.
 */
package com.pelmelin.core.results;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.pelmelin.core.configuration.DocumentType;

@Keep
public class EDLNFCAccessKey extends NFCAccessKey {
    @NonNull
    private final String mrz;

    public EDLNFCAccessKey(@NonNull String mrz) {
        super(DocumentType.DRIVERS_LICENSE);

        this.mrz = mrz;
    }

    @NonNull
    public String getMRZ() {
        return mrz;
    }
}

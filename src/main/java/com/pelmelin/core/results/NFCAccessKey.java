/*
 * Abstract base of the chip access keys, fixing the document type at construction. Serializable,
 * so keys whose fields are all Strings can be passed through Java serialization.
 */
package com.pelmelin.core.results;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.pelmelin.core.configuration.DocumentType;

import java.io.Serializable;

@Keep
abstract public class NFCAccessKey implements Serializable {
    @NonNull
    private final DocumentType documentType;

    public NFCAccessKey(@NonNull DocumentType documentType) {
        this.documentType = documentType;
    }

    @NonNull
    public DocumentType getDocumentType() {
        return documentType;
    }
}

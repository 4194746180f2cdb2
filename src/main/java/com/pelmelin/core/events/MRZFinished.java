/*
 * An event named mrz_finished that holds a required result attribute and an optional document_type
 * attribute, which are read back through getResult and getDocumentType.
 */
package com.pelmelin.core.events;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class MRZFinished extends ReadIDEvent {

    public static final String NAME = "mrz_finished";

    public MRZFinished(@NonNull String result) {
        this(result, null);
    }

    public MRZFinished(@NonNull String result, @Nullable String documentType) {
        super(NAME);

        this.addAttribute("result", result);

        // The document_type key is added only when a type is given, so after the one-argument
        // constructor getDocumentType reads a key that was never set.
        if (documentType != null) {
            this.addAttribute("document_type", documentType);
        }
    }

    @Nullable
    public String getDocumentType() {
        return getAttribute("document_type");
    }

    @NonNull
    public String getResult() {
        return getAttribute("result");
    }
}

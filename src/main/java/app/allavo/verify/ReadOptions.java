/*
 * Holds the options for one read: a fixed document type plus three flags that stay mutable. The
 * copy constructor passes fields in the main constructor's parameter order, with secureMessaging
 * before chipAuthEnabled, which differs from the field order, so keep the two in step.
 */
package app.allavo.verify;

import java.io.Serializable;

import nl.galtatia.mrtd.model.DocumentType;

public final class ReadOptions implements Serializable {

    public static final DocumentType DEFAULT_DOCUMENT_TYPE = DocumentType.ICAO_MRTD;

    public final DocumentType documentType;

    public boolean chipAuthEnabled;
    public boolean activeAuthEnabled;
    public boolean secureMessaging;

    public ReadOptions(ReadOptions options) {
        this(
                options.documentType,
                options.secureMessaging,
                options.chipAuthEnabled,
                options.activeAuthEnabled
        );
    }

    public ReadOptions(DocumentType documentType, boolean secureMessaging, boolean chipAuthEnabled, boolean activeAuthEnabled) {
        this.documentType = documentType;
        this.secureMessaging = secureMessaging;
        this.chipAuthEnabled = chipAuthEnabled;
        this.activeAuthEnabled = activeAuthEnabled;
    }
}

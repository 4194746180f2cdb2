package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Enumeration type with list of all supported types of documents for ReadID framework.
 */
@Keep
enum class DocumentType {
    /**
     * Every constant needs a branch in InternalDocumentType.fromDocumentType, or that exhaustive
     * when fails to compile.
     */
    PASSPORT,
    IDENTITY_CARD_TD1,
    IDENTITY_CARD_TD2,
    CNIS,
    EU_DRIVING_LICENCE,
    DRIVING_LICENCE
}

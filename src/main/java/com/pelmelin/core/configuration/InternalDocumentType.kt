package com.pelmelin.core.configuration

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

/**
 * Internal enumeration type holding every possible type of the document that can be encountered by the ReadID framework.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Keep
enum class InternalDocumentType {
    /**
     * The first six constants mirror DocumentType by name; the two visa types have no public
     * equivalent.
     */
    PASSPORT,
    IDENTITY_CARD_TD1,
    IDENTITY_CARD_TD2,
    CNIS,
    EU_DRIVING_LICENCE,
    DRIVING_LICENCE,
    MACHINE_READABLE_VISA_TYPE_A,
    MACHINE_READABLE_VISA_TYPE_B;

    /**
     * Returns mapped documentType for internal index.
     * @return Equivalent documentType to the proposed internal index.
     */
    fun toDocumentType() : DocumentType {
        // Both visa types throw IllegalArgumentException, so values from fromPageType must exclude
        // them before calling this.
        return when (this) {
            PASSPORT            -> DocumentType.PASSPORT
            IDENTITY_CARD_TD1   -> DocumentType.IDENTITY_CARD_TD1
            IDENTITY_CARD_TD2   -> DocumentType.IDENTITY_CARD_TD2
            CNIS                -> DocumentType.CNIS
            EU_DRIVING_LICENCE  -> DocumentType.EU_DRIVING_LICENCE
            DRIVING_LICENCE     -> DocumentType.DRIVING_LICENCE
            MACHINE_READABLE_VISA_TYPE_A -> throw IllegalArgumentException("Unexpected InternalDocumentType: $this")
            MACHINE_READABLE_VISA_TYPE_B -> throw IllegalArgumentException("Unexpected InternalDocumentType: $this")
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Keep
    companion object {
        /**
         * Returns InternalDocumentType for external documentType.
         * @param documentType Public equivalent of the InternalDocumentType.
         * @return Equivalent InternalDocumentType for the provided external documentType.
         */
        fun fromDocumentType(documentType: DocumentType): InternalDocumentType {
            // This when is exhaustive with no else, so a new DocumentType constant will not
            // compile until it is mapped here.
            return when (documentType) {
                DocumentType.PASSPORT           -> PASSPORT
                DocumentType.IDENTITY_CARD_TD1  -> IDENTITY_CARD_TD1
                DocumentType.IDENTITY_CARD_TD2  -> IDENTITY_CARD_TD2
                DocumentType.CNIS               -> CNIS
                DocumentType.EU_DRIVING_LICENCE -> EU_DRIVING_LICENCE
                DocumentType.DRIVING_LICENCE    -> DRIVING_LICENCE
            }
        }
        /**
         * Returns list of internal document types for external document types.
         * @param documentTypes List of document types.
         * @return List of proposed documentTypes as internal equivalents.
         */
        fun fromDocumentTypes(documentTypes: List<DocumentType>): List<InternalDocumentType> {
            // Keeps input order and duplicates; an empty list gives an empty list, and it never
            // throws.
            return documentTypes.map { fromDocumentType(it) }
        }

        fun fromPageType(pageType: PageType): InternalDocumentType {
            return when (pageType) {
                PageType.PASSPORT_DATA_PAGE_FRONT       -> PASSPORT
                PageType.PASSPORT_DATA_PAGE_BACK        -> PASSPORT
                PageType.IDENTITY_CARD_TD1_FRONT        -> IDENTITY_CARD_TD1
                PageType.IDENTITY_CARD_TD1_BACK         -> IDENTITY_CARD_TD1
                PageType.IDENTITY_CARD_TD2_FRONT        -> IDENTITY_CARD_TD2
                PageType.IDENTITY_CARD_TD2_BACK         -> IDENTITY_CARD_TD2
                PageType.CNIS_FRONT                     -> CNIS
                PageType.CNIS_BACK                      -> CNIS
                PageType.EU_DRIVING_LICENCE_FRONT       -> EU_DRIVING_LICENCE
                PageType.DRIVING_LICENCE_FRONT          -> DRIVING_LICENCE
                PageType.DRIVING_LICENCE_BACK           -> DRIVING_LICENCE
                PageType.MACHINE_READABLE_VISA_TYPE_A   -> MACHINE_READABLE_VISA_TYPE_A
                PageType.MACHINE_READABLE_VISA_TYPE_B   -> MACHINE_READABLE_VISA_TYPE_B
            }
        }
        /**
         * For example, [PASSPORT_DATA_PAGE_FRONT, PASSPORT_DATA_PAGE_BACK] gives [PASSPORT,
         * PASSPORT], with duplicates kept.
         */
        fun fromPageTypes(pageTypes: List<PageType>): List<InternalDocumentType> {
            return pageTypes.map { fromPageType(it) }
        }
    }
}

package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Enumeration type with list of all supported types of pages of the documents for ReadID framework.
 */
@Keep
enum class PageType {
    /**
     * Every constant needs a branch in InternalDocumentType.fromPageType; EU licence has only a
     * front.
     */
    PASSPORT_DATA_PAGE_FRONT,
    PASSPORT_DATA_PAGE_BACK,
    IDENTITY_CARD_TD1_FRONT,
    IDENTITY_CARD_TD1_BACK,
    IDENTITY_CARD_TD2_FRONT,
    IDENTITY_CARD_TD2_BACK,
    CNIS_FRONT,
    CNIS_BACK,
    EU_DRIVING_LICENCE_FRONT,
    DRIVING_LICENCE_FRONT,
    DRIVING_LICENCE_BACK,
    MACHINE_READABLE_VISA_TYPE_A,
    MACHINE_READABLE_VISA_TYPE_B
}

package com.selvemex.sdk

/**
 * The identity documents evidence can be taken from.
 */
enum class EvidenceDocumentType(val code: String) {
    PASSPORT("passport"),
    DRIVING_LICENCE("driving_licence"),
    IDENTITY_CARD_EU("id_card");

    companion object {
        /** The document type of the given code, or null for a code this SDK does not know. */
        @JvmStatic
        fun fromCode(code: String): EvidenceDocumentType? = values().firstOrNull { it.code == code }
    }
}

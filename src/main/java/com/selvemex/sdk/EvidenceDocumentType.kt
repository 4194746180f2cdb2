package com.selvemex.sdk

/**
 * The identity documents evidence can be taken from.
 */
enum class EvidenceDocumentType {
    PASSPORT,
    DRIVING_LICENCE,
    IDENTITY_CARD_EU,
}

package com.selvemex.sdk

/**
 * How evidence from an identity document is taken: read from its chip or photographed.
 */
enum class EvidenceMethod {
    NFC,
    PHOTO,
}

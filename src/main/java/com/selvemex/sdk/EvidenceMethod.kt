package com.selvemex.sdk

/**
 * How evidence from an identity document is taken: read from its chip or photographed.
 */
enum class EvidenceMethod(val code: String) {
    NFC("nfc"),
    PHOTO("photo");

    companion object {
        /** The method of the given code, or null for a code this SDK does not know. */
        @JvmStatic
        fun fromCode(code: String): EvidenceMethod? = values().firstOrNull { it.code == code }
    }
}

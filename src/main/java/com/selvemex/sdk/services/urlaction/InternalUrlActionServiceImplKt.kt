/*
 * Holds the fixed values that InternalUrlActionServiceImpl uses for URL parsing: TOTP
 * query-parameter names, the accepted TOTP settings and the evidence-type count.
 */
package com.selvemex.sdk.services.urlaction

internal object Constants {
    object Value {
        const val PERIOD = 30
        const val COUNTER = 0
        /**
         * Equals the eleven type bits mapped in parseEvidenceUpload, and is used when types=0.
         */
        const val TYPE_EVIDENCES_COUNT = 11
    }

    object TextValue {
        const val ALGORITHM = "algorithm"
        const val SHA1 = "SHA1"
        const val SIX = 6
        const val DIGITS = "digits"
        const val SECRET = "secret"
        const val ISSUER = "issuer"
        const val COUNTER = "counter"
        const val PERIOD = "period"
    }
}

package com.selvemex.sdk

/**
 * A stored TOTP entry with the code that is valid for the current 30-second step.
 */
data class TOTP(
    val totp: String,
    val totpDetails: TOTPDetails,
)

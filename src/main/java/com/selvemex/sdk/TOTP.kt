package com.selvemex.sdk

/**
 * The current code of a stored TOTP.
 */
data class TOTP(
    val code: String,
    val totpDetails: TOTPDetails,
)

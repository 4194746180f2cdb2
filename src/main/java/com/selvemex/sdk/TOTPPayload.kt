package com.selvemex.sdk

/**
 * What an otpauth:// link gives for a new TOTP.
 */
data class TOTPPayload(
    val issuerPrefix: String,
    val issuer: String,
    val accountName: String,
    val secret: String,
)

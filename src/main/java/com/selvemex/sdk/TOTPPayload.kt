package com.selvemex.sdk

/**
 * What an otpauth:// link carries for a new TOTP entry, the Base32 secret included.
 */
data class TOTPPayload(
    val issuerPrefix: String,
    val issuer: String,
    val accountName: String,
    val secret: String,
)

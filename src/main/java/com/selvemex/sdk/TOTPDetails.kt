package com.selvemex.sdk

/**
 * The visible part of a stored TOTP entry: its local id, issuer and account, never the secret.
 */
data class TOTPDetails(
    val id: String,
    val issuerPrefix: String,
    val issuer: String,
    val accountName: String,
)

package com.selvemex.sdk

/**
 * A stored TOTP without its secret.
 */
data class TOTPDetails(
    val id: String,
    val issuerPrefix: String,
    val issuer: String,
    val accountName: String,
)

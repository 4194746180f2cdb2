/*
 * Stored TOTP entry holding its secret as bytes, with a key-store alias and extra bytes.
 */
package com.selvemex.sdk.services.totp

data class TOTPEncrypted(
    val id: String,
    val issuerPrefix: String,
    val issuer: String,
    val accountName: String,
    val secret: ByteArray,
    val keyStoreAlias: String,
    val encryptedKeyStoreExtra: ByteArray
)

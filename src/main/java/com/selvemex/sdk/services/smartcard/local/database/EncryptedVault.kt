/*
 * Bundles an encrypted vault's id, key store alias, encrypted extra bytes and content.
 */
package com.selvemex.sdk.services.smartcard.local.database

data class EncryptedVault(
    val id: String,
    val keyStoreAlias: String,
    val encryptedKeyStoreExtra: ByteArray,
    val content: ByteArray
)

/*
 * Stored device record; the generated equals compares its byte arrays by reference, and only
 * userId can be reassigned.
 */
package com.selvemex.sdk.services.device

data class DeviceStoredInDatabase(
    val id: String,
    val token: String,
    val keyStoreAlias: String,
    val encryptedKeyStoreExtra: ByteArray,
    val tokenUpdateSecret: ByteArray,
    var userId: String

)

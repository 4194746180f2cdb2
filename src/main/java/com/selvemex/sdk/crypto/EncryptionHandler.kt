/*
 * Declares the operations for encrypting and decrypting stored vault, device and TOTP records,
 * along with keystore-backed ciphers that need user authentication.
 */
package com.selvemex.sdk.crypto

import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.device.DeviceStoredInDatabase
import com.selvemex.sdk.services.smartcard.local.database.EncryptedVault
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.totp.TOTPEncrypted
import com.selvemex.sdk.services.totp.TOTPInternal

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException

interface EncryptionHandler {
    /**
     * Each encrypted record carries the alias and wrapped key material its decrypt method needs,
     * so those fields must be stored unchanged.
     */
    fun encryptVault(id: String, vault: Vault): EncryptedVault

    fun decryptVault(encryptedVault: EncryptedVault): Vault

    fun encryptDevice(deviceToEncrypt: Device): DeviceStoredInDatabase

    /**
     * Nullable here, but AESEncryptionHandler returns a Device or throws.
     */
    fun decryptDevice(encryptedDevice: DeviceStoredInDatabase): Device?

    fun encryptTOTP(totpToEncrypt: TOTPInternal): TOTPEncrypted

    fun decryptTOTP(encryptedTOTP: TOTPEncrypted): TOTPInternal?

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        NoSuchPaddingException::class
    )
    /**
     * Throws any of the listed checked exceptions from the key-store step.
     */
    fun saveInKeyStore(keyAlias: String)

    fun deleteKeyFromKeyStore(keyAlias: String)

    /**
     * Returns null when setup fails. iv must come from the encryption variant for the same alias.
     */
    fun createUserAuthenticatedDecryptionCipherFromKeyAlias(
        keyAlias: String,
        iv: ByteArray
    ): Cipher?

    fun createUserAuthenticatedEncryptionCipherForKeyAlias(keyAlias: String): Pair<Cipher, ByteArray>?
}

/*
 * Encrypts the sensitive parts of vault, device and TOTP records for storage, and builds Android
 * Keystore ciphers that need user authentication. Each record encryption makes a new UUID alias
 * and 32 bytes of fresh key material. It wraps that material through RsaEncryption under the
 * alias, then uses bytes 0–15 as the CBC IV and bytes 16–31 as the AES key. Each record stores the
 * alias and the wrapped material, and decryption unwraps them through decryptRSA and splits the
 * bytes the same way. The cipher methods keep one AES key per alias in the keystore, and the
 * encryption one returns the IV the decryption one needs back.
 */
package com.selvemex.sdk.crypto

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.annotation.RequiresApi

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.device.DeviceStoredInDatabase
import com.selvemex.sdk.services.smartcard.local.database.EncryptedVault
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.totp.TOTPEncrypted
import com.selvemex.sdk.services.totp.TOTPInternal

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.Random
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * rsaEncryption is only given an alias and bytes: each record's key material goes through
 * encryptRSA on the way in and decryptRSA on the way out.
 */
class AESEncryptionHandler(private val rsaEncryption: RsaEncryption) : EncryptionHandler {

    companion object {
        /**
         * Provider name for both KeyStore.getInstance and KeyGenerator.getInstance, so keys made
         * in ensureAesKey are the ones later loaded by alias.
         */
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
    }

    // 32 bytes of key material: a fresh AES-128 key followed by 16 random bytes
    private fun generateKeyMaterial(): ByteArray {
        var aesKeyBytes = ByteArray(0)
        try {
            val keyGenerator = KeyGenerator.getInstance("AES")
            // 128 bits gives a 16-byte encoded key, which concat needs to produce exactly 32
            // bytes.
            keyGenerator.init(128)
            val key = keyGenerator.generateKey()

            aesKeyBytes = key.encoded

            val secureRandom: Random = SecureRandom()
            val iv = ByteArray(16)
            secureRandom.nextBytes(iv)

            return concat(aesKeyBytes, iv)
        } catch (e: NoSuchAlgorithmException) {
            // Only NoSuchAlgorithmException is turned into SelvemexSDKError.InternalError.
            throw SelvemexSDKError.InternalError("Could not create AES key")
        }
    }

    /**
     * Copies all of first and exactly 16 bytes of second, so second needs at least 16 bytes or
     * arraycopy throws. Example: a 16-byte key plus 16 random bytes gives 32 bytes, with the key
     * at 0–15 and the random bytes at 16–31.
     */
    private fun concat(first: ByteArray, second: ByteArray): ByteArray {
        val length = first.size
        val result = ByteArray(length + 16)
        System.arraycopy(first, 0, result, 0, length)
        System.arraycopy(second, 0, result, length, 16)
        return result
    }

    /**
     * Generates a key only when the alias is absent, and a null keyStore counts as absent. The key
     * is AES/CBC with PKCS7 padding and requires user authentication, so ciphers built from it
     * work only after the user authenticates.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun ensureAesKey(keyStore: KeyStore?, keyAlias: String) {
        val hasAesKey = keyStore?.containsAlias(keyAlias) ?: false
        if (hasAesKey) return

        val keyGenerator =
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        keyGenerator?.init(
            KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build()
        )
        keyGenerator?.generateKey()
    }

    /**
     * Returns a decrypting cipher for the given iv, which must be the IV returned with the
     * encryption cipher for the same alias. A key is generated here if the alias has none. The
     * listed exceptions become null, and InvalidKeyException also covers keystore key-state
     * errors. NoSuchPaddingException is not caught.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun createUserAuthenticatedDecryptionCipherFromKeyAlias(
        keyAlias: String,
        iv: ByteArray
    ): Cipher? {
        return try {
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
            keyStore?.load(null)
            ensureAesKey(keyStore, keyAlias)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val key = keyStore?.getKey(keyAlias, null) as? SecretKey
            cipher?.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            cipher
        } catch (e: KeyStoreException) {
            null
        } catch (e: CertificateException) {
            null
        } catch (e: UnrecoverableKeyException) {
            null
        } catch (e: IOException) {
            null
        } catch (e: NoSuchAlgorithmException) {
            null
        } catch (e: InvalidKeyException) {
            null
        } catch (e: InvalidAlgorithmParameterException) {
            null
        }
    }

    /**
     * init passes no IV, so the provider picks a random one. That IV is read back from
     * cipher.parameters and returned with the cipher, and the caller must keep it for the
     * decryption variant. The same exceptions map to null.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun createUserAuthenticatedEncryptionCipherForKeyAlias(keyAlias: String): Pair<Cipher, ByteArray>? {
        return try {
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
            keyStore?.load(null)
            ensureAesKey(keyStore, keyAlias)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val key = keyStore?.getKey(keyAlias, null) as? SecretKey
            if (cipher != null) {
                cipher.init(Cipher.ENCRYPT_MODE, key)
                val spec = cipher.parameters.getParameterSpec(IvParameterSpec::class.java)
                val iv = spec.iv
                Pair(cipher, iv)
            } else {
                null
            }
        } catch (e: KeyStoreException) {
            null
        } catch (e: CertificateException) {
            null
        } catch (e: UnrecoverableKeyException) {
            null
        } catch (e: IOException) {
            null
        } catch (e: NoSuchAlgorithmException) {
            null
        } catch (e: InvalidKeyException) {
            null
        } catch (e: InvalidAlgorithmParameterException) {
            null
        }
    }

    // Mark: - EncryptionHandler

    override fun encryptVault(id: String, vault: Vault): EncryptedVault {
        // A new alias per call gives every stored vault its own wrapped key material, so
        // re-encrypting never reuses an old alias.
        val aesKeyAlias = UUID.randomUUID().toString()
        val keyMaterial = generateKeyMaterial()
        val encryptedKeyMaterial = rsaEncryption.encryptRSA(aesKeyAlias, keyMaterial)
        // AES padding fills out to 16-byte blocks. A 20-byte plaintext becomes 32 bytes, and a
        // 16-byte one also becomes 32 because a full padding block is added.
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Bytes 0–15 are the IV and 16–31 the key. All three decrypt methods use this same split,
        // so changing it on one side breaks existing records.
        val iv = keyMaterial.copyOfRange(0, 16)
        val ivSpec = IvParameterSpec(iv)
        val aesKey = keyMaterial.copyOfRange(16, 32)
        aesCipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), ivSpec)
        val encryptedVault = aesCipher.doFinal(vaultToJsonBytes(vault))
        // A null result from encryptRSA is stored as an empty array.
        return EncryptedVault(
            id, aesKeyAlias, encryptedKeyMaterial ?: ByteArray(0), encryptedVault ?: ByteArray(0)
        )
    }

    /**
     * Unwraps by the record's alias. copyOfRange throws IndexOutOfBoundsException if fewer than 32
     * bytes come back. A wrong key or corrupt content usually fails in doFinal, and malformed JSON
     * throws JSONException; none of these are caught.
     */
    override fun decryptVault(encryptedVault: EncryptedVault): Vault {
        val keyMaterial = rsaEncryption.decryptRSA(
            encryptedVault.keyStoreAlias,
            encryptedVault.encryptedKeyStoreExtra
        )
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val iv = keyMaterial.copyOfRange(0, 16)
        val ivSpec = IvParameterSpec(iv)
        val aesKey = keyMaterial.copyOfRange(16, 32)
        aesCipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), ivSpec)
        val decryptedVault = aesCipher.doFinal(encryptedVault.content)
        val vaultJson = JSONObject(String(decryptedVault))
        // optString gives an empty string for a missing key, so an absent field decodes to an
        // empty array or string instead of failing.
        val privateKey = Base64.decode(vaultJson.optString("privateKey"), Base64.DEFAULT)
        val publicKeyModulus = vaultJson.optString("publicKeyModulus")
        val publicKeyExponent = vaultJson.optString("publicKeyExponent")
        val authHSM2Phone = Base64.decode(vaultJson.optString("authHSM2Phone"), Base64.DEFAULT)
        val authPhone2HSM = Base64.decode(vaultJson.optString("authPhone2HSM"), Base64.DEFAULT)
        val signHSM2Phone = Base64.decode(vaultJson.optString("signHSM2Phone"), Base64.DEFAULT)
        val signPhone2HSM = Base64.decode(vaultJson.optString("signPhone2HSM"), Base64.DEFAULT)
        val encHSM2Phone = Base64.decode(vaultJson.optString("encHSM2Phone"), Base64.DEFAULT)
        val encPhone2HSM = Base64.decode(vaultJson.optString("encPhone2HSM"), Base64.DEFAULT)
        val phoneRandom = Base64.decode(vaultJson.optString("phoneRandom"), Base64.DEFAULT)
        val smartCardUuid = Base64.decode(vaultJson.optString("smartCardUuid"), Base64.DEFAULT)
        return Vault(
            privateKey,
            publicKeyModulus,
            publicKeyExponent,
            authHSM2Phone,
            authPhone2HSM,
            signHSM2Phone,
            signPhone2HSM,
            encHSM2Phone,
            encPhone2HSM,
            smartCardUuid,
            phoneRandom
        )
    }

    /**
     * Keys must match those read in decryptVault. Base64.DEFAULT inserts line breaks, which
     * Base64.decode accepts. A JSONException is only printed, and the fields added before it are
     * still serialised.
     */
    private fun vaultToJsonBytes(vault: Vault): ByteArray {
        val vaultJson = JSONObject()
        try {
            vaultJson.put("privateKey", Base64.encodeToString(vault.privateKey, Base64.DEFAULT))
            vaultJson.put("publicKeyModulus", vault.publicKeyModulus)
            vaultJson.put("publicKeyExponent", vault.publicKeyExponent)
            vaultJson.put("authHSM2Phone", Base64.encodeToString(vault.authHSM2Phone, Base64.DEFAULT))
            vaultJson.put("authPhone2HSM", Base64.encodeToString(vault.authPhone2HSM, Base64.DEFAULT))
            vaultJson.put("signHSM2Phone", Base64.encodeToString(vault.signHSM2Phone, Base64.DEFAULT))
            vaultJson.put("signPhone2HSM", Base64.encodeToString(vault.signPhone2HSM, Base64.DEFAULT))
            vaultJson.put("encHSM2Phone", Base64.encodeToString(vault.encHSM2Phone, Base64.DEFAULT))
            vaultJson.put("encPhone2HSM", Base64.encodeToString(vault.encPhone2HSM, Base64.DEFAULT))
            vaultJson.put("phoneRandom", Base64.encodeToString(vault.phoneRandom, Base64.DEFAULT))
            vaultJson.put("smartCardUuid", Base64.encodeToString(vault.smartCardUuid, Base64.DEFAULT))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return vaultJson.toString().toByteArray()
    }

    /**
     * Only tokenUpdateSecret is encrypted, using the same alias and key-material scheme as
     * encryptVault; id and token are copied as given.
     */
    override fun encryptDevice(deviceToEncrypt: Device): DeviceStoredInDatabase {
        val aesKeyAlias = UUID.randomUUID().toString()
        val keyMaterial = generateKeyMaterial()
        val encryptedKeyMaterial = rsaEncryption.encryptRSA(aesKeyAlias, keyMaterial)
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val iv = keyMaterial.copyOfRange(0, 16)
        val ivSpec = IvParameterSpec(iv)
        val aesKey = keyMaterial.copyOfRange(16, 32)
        aesCipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), ivSpec)
        val encryptedTokenUpdateSecret =
            aesCipher.doFinal(deviceToEncrypt.tokenUpdateSecret.toByteArray())
        return DeviceStoredInDatabase(
            deviceToEncrypt.id,
            deviceToEncrypt.token,
            aesKeyAlias,
            encryptedKeyMaterial ?: ByteArray(0),
            encryptedTokenUpdateSecret ?: ByteArray(0),
            ""
        )
    }

    /**
     * Reverses encryptDevice. Kotlin's toByteArray and String(bytes) both use UTF-8, so the secret
     * text round-trips unchanged.
     */
    override fun decryptDevice(encryptedDevice: DeviceStoredInDatabase): Device {
        val keyMaterial = rsaEncryption.decryptRSA(
            encryptedDevice.keyStoreAlias,
            encryptedDevice.encryptedKeyStoreExtra
        )
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val iv = keyMaterial.copyOfRange(0, 16)
        val ivSpec = IvParameterSpec(iv)
        val aesKey = keyMaterial.copyOfRange(16, 32)
        aesCipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), ivSpec)
        val decryptedTokenUpdateSecret = aesCipher.doFinal(encryptedDevice.tokenUpdateSecret)
        return Device(
            encryptedDevice.id,
            encryptedDevice.token,
            String(decryptedTokenUpdateSecret)
        )
    }

    /**
     * Only the secret is encrypted. Id, issuer prefix, issuer and account name are copied as given
     * and stay readable in the stored record.
     */
    override fun encryptTOTP(totpToEncrypt: TOTPInternal): TOTPEncrypted {
        val aesKeyAlias = UUID.randomUUID().toString()
        val keyMaterial = generateKeyMaterial()
        val encryptedKeyMaterial = rsaEncryption.encryptRSA(aesKeyAlias, keyMaterial)
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val iv = keyMaterial.copyOfRange(0, 16)
        val ivSpec = IvParameterSpec(iv)
        val aesKey = keyMaterial.copyOfRange(16, 32)
        aesCipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), ivSpec)
        val encryptedTotpSecret =
            aesCipher.doFinal(totpToEncrypt.secret.toByteArray())

        return TOTPEncrypted(
            totpToEncrypt.id,
            totpToEncrypt.issuerPrefix,
            totpToEncrypt.issuer,
            totpToEncrypt.accountName,
            encryptedTotpSecret ?: ByteArray(0),
            aesKeyAlias,
            encryptedKeyMaterial ?: ByteArray(0)
        )
    }

    /**
     * Same unwrap and split as decryptVault. Failures propagate as exceptions and null is never
     * returned, even though the interface allows it.
     */
    override fun decryptTOTP(encryptedTOTP: TOTPEncrypted): TOTPInternal {
        val keyMaterial = rsaEncryption.decryptRSA(
            encryptedTOTP.keyStoreAlias,
            encryptedTOTP.encryptedKeyStoreExtra
        )
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val iv = keyMaterial.copyOfRange(0, 16)
        val ivSpec = IvParameterSpec(iv)
        val aesKey = keyMaterial.copyOfRange(16, 32)
        aesCipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), ivSpec)
        val decryptedTotpSecret = aesCipher.doFinal(encryptedTOTP.secret)
        return TOTPInternal(
            encryptedTOTP.id,
            encryptedTOTP.issuerPrefix,
            encryptedTOTP.issuer,
            encryptedTOTP.accountName,
            String(decryptedTotpSecret)
        )
    }

    /**
     * Calls encryptRSA for the alias with an empty array and discards the output. Any effect comes
     * from that call, and its exceptions pass through as declared.
     */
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
    override fun saveInKeyStore(keyAlias: String) {
        rsaEncryption.encryptRSA(keyAlias, ByteArray(0))
    }

    /**
     * Only KeyStoreException is swallowed. load can still throw IOException,
     * NoSuchAlgorithmException or CertificateException to the caller.
     */
    override fun deleteKeyFromKeyStore(keyAlias: String) {
        try {
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
            keyStore?.load(null)
            keyStore?.deleteEntry(keyAlias)
        } catch (e: KeyStoreException) {
            // Do nothing
        }
    }
}

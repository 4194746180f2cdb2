/*
 * Defines the contract for building the payloads of the bind, unlock, authorize, sign and auth
 * steps from a Vault. It also provides the top-level crypto helpers those payloads need. The AES
 * helpers use CBC with no padding and swallow their errors: decryption returns null and encryption
 * returns an empty array. The RSA helpers build public keys from a raw modulus and exponent and
 * let exceptions propagate. Hex decoding turns hex strings into key or data bytes.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
import java.math.BigInteger
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Creates the payloads exchanged with the server during smart card operations, using the keys
 * stored in the [Vault].
 */
internal interface SmartCardPingPong {

    /**
     * Creates a new [Vault].
     */
    fun generateNewVault(): Vault?

    /**
     * Creates the payload for preparing a bind.
     */
    fun createPrepareBindPayload(vault: Vault): BindPreparation

    /**
     * Creates the payload for verifying a bind.
     */
    fun createVerifyBindPayload(
        vault: Vault,
        scid: String,
        bindPreparation: BindPreparation,
    ): BindVerification?

    fun createVerifyUnlockPayload(
        vault: Vault,
        pin: String,
        bindVerification: BindVerification,
    ): UnlockVerification?

    fun createAuthorizeVerificationPayload(
        vault: Vault,
        pin: String,
        authorizedPreparation: AuthorizedPreparation,
    ): AuthorizeVerification?

    fun createVerifySignPayload(
        pin: String,
        payload: String,
        vault: Vault,
    ): String?

    fun createVerifyAuthPayload(
        pin: String,
        payload: String,
        vault: Vault,
    ): String?
}

/**
 * Its length of 16 matches the AES block size, which IvParameterSpec requires for CBC.
 */
internal val zeroIv = ByteArray(16)

/**
 * With NoPadding, the input length must be a multiple of 16. The output has the same length as the
 * input, including any padding the sender added, so a 32-byte ciphertext yields 32 bytes. A
 * 16-byte key selects AES-128.
 */
fun decryptAES128CBC(messageToDecrypt : ByteArray, aesKey : ByteArray, aesIv : ByteArray) : ByteArray? {
    try {
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        val ivParameterSpec = IvParameterSpec(aesIv)
        val key = SecretKeySpec(aesKey, "AES")
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)
        val dectyptedMessage = cipher.doFinal(messageToDecrypt)
        return dectyptedMessage
    } catch(e : Exception) {
        // A wrong key or IV length or unaligned input ends up here, and the caller sees null.
        e.printStackTrace()
    }

    return null
}

/**
 * Unlike the AES helpers, this one lets failures throw. The PKCS#1 padding is removed and the
 * plaintext is read as UTF-8.
 */
fun decryptRsa(privateKey: PrivateKey, encryptedBytes: ByteArray): String {
    val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.DECRYPT_MODE, privateKey)
    val decryptedBytes = cipher.doFinal(encryptedBytes)
    return decryptedBytes.toString(Charsets.UTF_8)
}

/**
 * On failure this returns the initial empty array instead of null. For example, a 20-byte message
 * is not block-aligned and gives a result of size 0, so callers must check the length.
 */
fun encryptAES128CBC(messageToEncrypt : ByteArray, aesKey : ByteArray, aesIv : ByteArray) : ByteArray{
    var encryptedMessage : ByteArray = ByteArray(0)

    try {
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        val ivParameterSpec = IvParameterSpec(aesIv)
        val key = SecretKeySpec(aesKey, "AES")
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec)
        encryptedMessage = cipher.doFinal(messageToEncrypt)
    } catch(e : Exception) {
        e.printStackTrace()
    }

    return encryptedMessage
}

/**
 * Each pair of characters becomes one byte, high nibble first. For example, "0aff" gives 0x0A and
 * 0xFF (-1 as a signed byte). The length must be even, or reading this[i + 1] runs past the end.
 */
fun String.hexStringToByteArray(): ByteArray? {
    val len = this.length
    val data = ByteArray(len / 2)
    var i = 0
    while (i < len) {
        data[i / 2] = ((Character.digit(this[i], 16) shl 4)
                + Character.digit(this[i + 1], 16)).toByte()
        i += 2
    }
    return data
}

/**
 * OAEP with SHA-1 caps the input at the modulus length minus 42 bytes. A 2048-bit modulus allows
 * 256 − 42 = 214 bytes.
 */
fun publicKeyEncrypt(mod: BigInteger, exp: BigInteger, data: ByteArray): ByteArray {
    val keySpec = RSAPublicKeySpec(mod, exp)
    val kf = KeyFactory.getInstance("RSA")
    val key = kf.generatePublic(keySpec)
    val cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA1andMGF1Padding")
    cipher.init(Cipher.ENCRYPT_MODE, key)
    val encryptedData = cipher.doFinal(data)
    return encryptedData
}

/**
 * SHA-256 of data is computed inside the verifier. A mismatch returns false, while a malformed key
 * or signature may throw instead.
 */
fun publicKeyVerify(mod: BigInteger, exp: BigInteger, data: ByteArray, signatureData: ByteArray): Boolean {
    val keySpec = RSAPublicKeySpec(mod, exp)
    val kf = KeyFactory.getInstance("RSA")
    val key = kf.generatePublic(keySpec)
    val verifier = java.security.Signature.getInstance("SHA256withRSA")
    verifier.initVerify(key)
    verifier.update(data)
    return verifier.verify(signatureData)
}

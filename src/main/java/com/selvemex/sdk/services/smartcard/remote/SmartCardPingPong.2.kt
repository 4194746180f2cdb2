/*
 * Holds the AES and RSA helpers that SmartCardPingPongImpl uses to build and check HSM payloads.
 * The AES pair runs CBC without padding, so callers must pass whole 16-byte blocks. Instead of
 * throwing, they report failure with null or an empty array. The RSA helpers rebuild a public key
 * from modulus and exponent on each call, and they let exceptions propagate.
 */
package com.selvemex.sdk.services.smartcard.remote

import java.math.BigInteger
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Sixteen-byte IV that the payload builders in SmartCardPingPongImpl pass to each AES call.
 */
internal val zeroIv = ByteArray(16)

/**
 * Returns null when decryption fails, for example on an input length that is not a multiple of 16,
 * since NoPadding rejects partial blocks.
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
        e.printStackTrace()
    }

    return null
}

fun decryptRsa(privateKey: PrivateKey, encryptedBytes: ByteArray): String {
    val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.DECRYPT_MODE, privateKey)
    val decryptedBytes = cipher.doFinal(encryptedBytes)
    return decryptedBytes.toString(Charsets.UTF_8)
}

/**
 * On failure the stack trace is printed and an empty array is returned, so callers get zero bytes
 * rather than an exception.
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
 * Reads two hex digits per byte, high nibble first: "0a1f" gives 0x0A, 0x1F. The string needs an
 * even length.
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

fun publicKeyEncrypt(mod: BigInteger, exp: BigInteger, data: ByteArray): ByteArray {
    val keySpec = RSAPublicKeySpec(mod, exp)
    val kf = KeyFactory.getInstance("RSA")
    val key = kf.generatePublic(keySpec)
    val cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA1andMGF1Padding")
    cipher.init(Cipher.ENCRYPT_MODE, key)
    val encryptedData = cipher.doFinal(data)
    return encryptedData
}

fun publicKeyVerify(mod: BigInteger, exp: BigInteger, data: ByteArray, signatureData: ByteArray): Boolean {
    val keySpec = RSAPublicKeySpec(mod, exp)
    val kf = KeyFactory.getInstance("RSA")
    val key = kf.generatePublic(keySpec)
    val verifier = java.security.Signature.getInstance("SHA256withRSA")
    verifier.initVerify(key)
    verifier.update(data)
    return verifier.verify(signatureData)
}

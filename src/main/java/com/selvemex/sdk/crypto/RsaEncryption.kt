/*
 * Declares the RSA step that AESEncryptionHandler uses to wrap and unwrap each record's 32-byte
 * AES key material under a key alias.
 */
package com.selvemex.sdk.crypto

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException

import javax.crypto.NoSuchPaddingException

interface RsaEncryption {

    /**
     * May return null, which AESEncryptionHandler stores as an empty array. saveInKeyStore calls
     * it with an empty source.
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
    fun encryptRSA(keyAlias: String, source: ByteArray): ByteArray?

    @Throws(
        IOException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        NoSuchPaddingException::class
    )
    /**
     * Callers slice the result into two 16-byte halves, so it must be at least 32 bytes.
     */
    fun decryptRSA(keyAlias: String, source: ByteArray): ByteArray
}

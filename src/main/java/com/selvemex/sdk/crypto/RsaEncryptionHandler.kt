/*
 * Encrypts and decrypts byte arrays with RSA key pairs held in the Android keystore, one pair per
 * alias. The keystore is obtained and loaded once, when the instance is built. If it cannot be
 * obtained, encryptRSA returns null and decryptRSA throws. Within this class only encryptRSA
 * creates keys, so decryption needs an alias that already has a key pair. Both directions use
 * PKCS#1 padding through the same named provider, and callers reach instances through the
 * companion because the constructor is private.
 */
package com.selvemex.sdk.crypto

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.selvemex.sdk.utils.SingletonHolder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.security.ProviderException
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.interfaces.RSAPublicKey
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream

internal class RsaEncryptionHandler private constructor(context: Context) : RsaEncryption {

    /**
     * Null when the platform has no AndroidKeyStore type; both public methods check this before
     * touching any key.
     */
    private val keyStore: KeyStore? = try {
        KeyStore.getInstance("AndroidKeyStore")
    } catch (e: KeyStoreException) {
        null
    }

    /**
     * Reports false for a null keystore or a KeyStoreException, so callers get a plain answer
     * instead of an exception.
     */
    private val hasAlias: (alias: String) -> Boolean = {
        try { keyStore?.containsAlias(it) ?: false } catch (e: KeyStoreException) { false }
    }

    init {
        // An AndroidKeyStore must be loaded, with no input stream, before aliases or keys can be
        // read from it.
        keyStore?.load(null)
    }

    /**
     * A missing alias first gets a new key pair, so the certificate lookups below find an entry;
     * the result is null only when the keystore itself is unavailable.
     */
    @SuppressLint("WrongConstant")
    override fun encryptRSA(keyAlias: String, source: ByteArray): ByteArray? {

        val providerName = "AndroidKeyStoreBCWorkaround"

        if (keyStore != null) {
            if (!hasAlias(keyAlias)) {
                if (keyStore != null && !keyStore.containsAlias(keyAlias)) {
                    // Create new key if needed
                    val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
                    // The pair is created for decryption with PKCS#1 padding, which matches the
                    // cipher transformation in both methods; SHA-256 and SHA-512 are the permitted
                    // digests.
                    val builder = KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_DECRYPT)
                    builder.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    builder.setAttestationChallenge(ByteArray(0))
                    generator.initialize(builder.build())
                    // A ProviderException from generation leads to one more attempt without
                    // attestation; any other exception is rethrown.
                    try {
                        generator.generateKeyPair()
                    } catch (e: Exception) {
                        if (e !is ProviderException) {
                            throw e
                        }
                        builder.setAttestationChallenge(null)
                        generator.initialize(builder.build())
                        generator.generateKeyPair()
                    }
                }
            }

            // From API 28 the public key comes straight from the alias's certificate; older levels
            // read it through the private key entry's certificate.
            val publicKey: PublicKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val certificate: Certificate = keyStore.getCertificate(keyAlias)
                certificate.publicKey
            } else {
                val entry = keyStore.getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
                entry.certificate.publicKey as RSAPublicKey
            }

            val inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", providerName)
            inputCipher.init(Cipher.ENCRYPT_MODE, publicKey)

            val outputStream = ByteArrayOutputStream()
            val cipherOutputStream = CipherOutputStream(outputStream, inputCipher)

            cipherOutputStream.write(source)
            // Closing the stream runs the cipher's final step and flushes the ciphertext into
            // outputStream, so the buffer must not be read before this.
            cipherOutputStream.close()
            return outputStream.toByteArray()
        }

        return null
    }

    override fun decryptRSA(keyAlias: String, source: ByteArray): ByteArray {
        // A missing keystore or alias throws here instead of returning null, and no key is ever
        // created on this path.
        return if (keyStore != null && hasAlias(keyAlias)) {
            val privateKey = keyStore.getKey(keyAlias, null) as PrivateKey
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
            cipher.init(Cipher.DECRYPT_MODE, privateKey)

            val cipherInputStream = CipherInputStream(ByteArrayInputStream(source), cipher)
            // Reads to the end of the stream, where the cipher is finalized and the padding is
            // stripped.
            cipherInputStream.readBytes()
        } else {
            throw KeyStoreException("No key under $keyAlias")
        }
    }

    companion object : SingletonHolder<RsaEncryptionHandler, Context>(::RsaEncryptionHandler)
}

package com.selvemex.sdk.jwt

import com.auth0.jwt.algorithms.Algorithm
import com.auth0.jwt.exceptions.SignatureGenerationException
import com.auth0.jwt.exceptions.SignatureVerificationException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import com.auth0.jwt.interfaces.DecodedJWT
import com.auth0.jwt.interfaces.RSAKeyProvider as RSAKeyProvider

// JWT parts are base64url encoded without padding
private val b64nopad: java.util.Base64.Decoder = java.util.Base64.getUrlDecoder()

class SelvemexRsaAlgorithm internal constructor(
    private val algorithm: String = "RS256", private val signatureAlgorithm: String = "SHA256withRSA",
    private val provider: RSAKeyProvider
) : Algorithm(algorithm, signatureAlgorithm) {
    // java-jwt's RSAAlgorithm is package-private: this verify-only algorithm extends Algorithm and
    // signs nothing (its key provider holds no private key).
    override fun sign(contentBytes: ByteArray): ByteArray =
        throw SignatureGenerationException(this, IllegalStateException("No private key"))

    override fun verify(jwt: DecodedJWT) {
        val signature = Signature.getInstance(signatureAlgorithm)
        // The key id is not read from the token; providerForKeys returns the same key for any id,
        // including null.
        signature.initVerify(provider.getPublicKeyById(null))
        // The signature covers the header and payload text as received, joined by a dot, not their
        // decoded JSON.
        val contentBytes = (jwt.header + "." + jwt.payload).toByteArray(Charsets.UTF_8)
        val decoded = b64nopad.decode(jwt.signature)
        signature.update(contentBytes)
        // A mismatch throws rather than returning false; callers turn it into a result.
        if (!signature.verify(decoded)) {
            throw SignatureVerificationException(this)
        }
    }

    companion object {
        @Throws(NoSuchAlgorithmException::class)
        fun providerForKeys(pubKey: RSAPublicKey): RSAKeyProvider {
            // There is no private key, so this provider can only verify.
            return object : RSAKeyProvider {
                override fun getPublicKeyById(keyId: String?): RSAPublicKey = pubKey

                override fun getPrivateKey(): RSAPrivateKey? = null

                override fun getPrivateKeyId(): String? = null
            }
        }
    }
}

/*
 * Turns key material into an RSA public key and passes it to SelvemexRsaAlgorithm to check a
 * token's signature. A token that fails to decode becomes null, so callers decode first and pass
 * the result to a verify method. Both verify methods parse the key outside their try block. Bad
 * base64, certificates or non-RSA keys therefore throw, while any error during the signature check
 * returns false.
 */
package com.selvemex.sdk.jwt

import android.util.Base64
import com.auth0.jwt.exceptions.JWTDecodeException
import java.io.ByteArrayInputStream
import java.security.KeyFactory
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import com.auth0.jwt.interfaces.DecodedJWT

class JWTServiceImpl : JWTService {
    override fun createDecodedJWT(token: String): DecodedJWT? {
        return try {
            // Only JWTDecodeException is caught here, and anything else thrown while decoding
            // propagates.
            SelvemexJWTDecoder(token)
        } catch (ex: JWTDecodeException) {
            null
        }
    }

    @Throws(CertificateException::class)
    override fun verifyJwtTokenWithCertificate(token: DecodedJWT, certificate: String): Boolean {
        // Markers are stripped whatever line ending follows them, or if none follows.
        val cert = certificate
                .replace(BEGIN_CERTIFICATE.trim(), "")
                .replace(END_CERTIFICATE.trim(), "")
        val encoded = cert.toByteArray()
        val decoded = Base64.decode(encoded, Base64.DEFAULT)
        val cf = CertificateFactory.getInstance("X.509")
        val inputSteam = ByteArrayInputStream(decoded) // Cert file as byte[] or stream
        val x509cert = cf.generateCertificate(inputSteam) as X509Certificate
        // This cast fails with ClassCastException when the certificate holds a non-RSA key, such
        // as an EC key.
        val publicKey = x509cert.publicKey as RSAPublicKey
        val provider = SelvemexRsaAlgorithm.providerForKeys(publicKey)
        return try {
            SelvemexRsaAlgorithm(provider = provider).verify(token)
            true
        } catch (tokenValidation: Exception) {
            false
        }
    }

    override fun verifyJwtTokenWithPublicKey(token: DecodedJWT, publicKey: String): Boolean {
        val publicKeyData = publicKey.toByteArray()
        val decoded = Base64.decode(publicKeyData, Base64.NO_PADDING)
        // Expects the base64 of a DER SubjectPublicKeyInfo, the form X509EncodedKeySpec parses.
        val spec = X509EncodedKeySpec(decoded)
        val certificate = KeyFactory
                .getInstance("RSA")
                .generatePublic(spec) as RSAPublicKey
        val provider = SelvemexRsaAlgorithm.providerForKeys(certificate)
        return try {
            SelvemexRsaAlgorithm(provider = provider).verify(token)
            true
        } catch (tokenValidation: Exception) {
            false
        }
    }

    /**
     * The markers keep their trailing newline, and only their trimmed forms are used when
     * stripping.
     */
    companion object {
        const val BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
        const val END_CERTIFICATE = "-----END CERTIFICATE-----\n"
    }
}

/*
 * Declares decoding a JWT string and checking its signature against either a PEM-style certificate
 * or a base64 public key.
 */
package com.selvemex.sdk.jwt

import java.security.cert.CertificateException
import com.auth0.jwt.interfaces.DecodedJWT

interface JWTService {
    fun createDecodedJWT(token: String): DecodedJWT?
    @Throws(CertificateException::class)
    fun verifyJwtTokenWithCertificate(token: DecodedJWT, certificate: String): Boolean
    fun verifyJwtTokenWithPublicKey(token: DecodedJWT, publicKey: String): Boolean
}

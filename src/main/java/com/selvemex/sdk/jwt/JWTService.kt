package com.selvemex.sdk.jwt

import java.security.cert.CertificateException
import u.b.a.c.b

interface JWTService {
    /**
     * Null means the token could not be decoded, not that it is invalid.
     */
    fun createDecodedJWT(token: String): b?
    @Throws(CertificateException::class)
    fun verifyJwtTokenWithCertificate(token: b, certificate: String): Boolean
    fun verifyJwtTokenWithPublicKey(token: b, publicKey: String): Boolean
}

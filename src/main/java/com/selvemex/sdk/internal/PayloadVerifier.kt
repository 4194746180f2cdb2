package com.selvemex.sdk.internal

import com.auth0.jwt.interfaces.DecodedJWT

/**
 * Checks the signed SDK secret: [parse] decodes the token, [verify] checks its RS256 signature
 * against a public key. [RecoveryCodeParser] is its implementation.
 */
internal interface PayloadVerifier {

    /**
     * Null when the token cannot be decoded.
     */
    fun parse(token: String): DecodedJWT?

    /**
     * @param key the base64 encoded X.509 public key that signed the payload.
     */
    fun verify(payload: DecodedJWT, key: String): Boolean

    companion object {
        operator fun invoke(): PayloadVerifier = RecoveryCodeParser()
    }
}

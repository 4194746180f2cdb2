package com.selvemex.sdk.jwt

import com.auth0.jwt.JWT
import com.auth0.jwt.interfaces.DecodedJWT

/**
 * A decoded (not verified) JWT: header, payload, signature and claims of the token.
 *
 * @throws com.auth0.jwt.exceptions.JWTDecodeException when the token is no JWT.
 */
class SelvemexJWTDecoder(token: String) : DecodedJWT by JWT.decode(token)

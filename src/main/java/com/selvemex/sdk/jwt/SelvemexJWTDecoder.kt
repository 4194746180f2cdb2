package com.selvemex.sdk.jwt

import com.auth0.jwt.JWT
import com.auth0.jwt.interfaces.DecodedJWT

/**
 * A decoded (not verified) JWT; an unreadable token throws JWTDecodeException.
 */
class SelvemexJWTDecoder(token: String) : DecodedJWT by JWT.decode(token)

/*
 * Login outcome: Back and Success carry the authenticator and optional smart card login status,
 * and Success also carries the TOTP details.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.TOTPDetails

internal sealed class LoginResult {
    data class Back(val authenticator: Authenticator, val smartCardLoginStatus: LoginMethod?) : LoginResult()
    data class Success(val solution: TOTPDetails, val authenticator: Authenticator, val smartCardLoginStatus: LoginMethod?) : LoginResult()
    object Cancelled : LoginResult()
}

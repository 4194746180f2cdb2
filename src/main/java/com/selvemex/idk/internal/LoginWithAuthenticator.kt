/*
 * Data holder that pairs an authenticator with its smart card login method.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Authenticator

internal data class LoginWithAuthenticator(
    val authenticator: Authenticator,
    val smartCardLoginStatus: LoginMethod
) : AbstractBaseFragment()

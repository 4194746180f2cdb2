package com.selvemex.sdk.services.login

import com.selvemex.sdk.LoginService

/**
 * Internal login service
 */
interface InternalLoginService: LoginService {
}

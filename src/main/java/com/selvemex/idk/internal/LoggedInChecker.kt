/*
 * Reads the login service's logged-in status again on every call.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginService

internal class LoggedInChecker(private val loginService: LoginService) : BooleanProvider {
    override fun getValue(): Boolean = loginService.isLoggedIn()
}

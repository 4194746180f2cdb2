/*
 * Turns received TOTP details into a successful login event, using the fragment's selected
 * authenticator and the LoginMethod stored under argument "b".
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTPDetails

internal class TotpDetailsHandler(private val fragment: SelectTotpFragment) : (TOTPDetails) -> Unit {
    override fun invoke(details: TOTPDetails) {
        val authenticator = fragment.selectedAuthenticator()
        // The cast throws if the argument is missing or is not a LoginMethod.
        val loginMethod = fragment.requireArguments().getSerializable("b") as LoginMethod

        fragment.sendWorkflowEvent(LoginResult.Success(loginMethod, authenticator, details))
    }
}

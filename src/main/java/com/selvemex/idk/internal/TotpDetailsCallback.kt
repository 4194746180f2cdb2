/*
 * When TOTP details arrive, sends a successful login result to the workflow, combining them with
 * the fragment's authenticator and the login method stored in its arguments.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTPDetails

/**
 * Callback for retrieving TOTP details completed.
 */
internal class TotpDetailsCallback(private val fragment: SelectTotpFragment) : (TOTPDetails) -> Unit {
  override fun invoke(details: TOTPDetails) {
    val totpAuthenticator = fragment.getAuthenticator()
    val loginMethod = fragment.requireArguments().getSerializable("b") as LoginMethod?
    fragment.sendWorkflowEvent(LoginResult.Success(details, totpAuthenticator, loginMethod))
  }
}

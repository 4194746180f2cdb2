/*
 * Sealed set of login-flow states: password and one-time-code entry keep the email, the
 * authenticator step keeps the offered authenticators, and the remaining states are singleton
 * objects matched by identity.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Authenticator

internal sealed class AuthenticationFlowState : AbstractBaseActivity() {
    data class EnterPassword(val email: String) : AuthenticationFlowState()
    data class EnterOtp(val email: String) : AuthenticationFlowState()
    /**
     * The list holds the authenticators offered for the user to choose between.
     */
    data class AuthenticatorRequired(val authenticators: List<Authenticator>) : AuthenticationFlowState()
    object InitialState : AuthenticationFlowState()
    object CompletedState : AuthenticationFlowState()
    object CancelledState : AuthenticationFlowState()
    object FailedState : AuthenticationFlowState()
    object FinishedState : AuthenticationFlowState()
}

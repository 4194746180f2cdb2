/*
 * Outcome of an authenticator step: a solution, failure or cancellation.
 */
package com.selvemex.idk.internal

internal sealed interface AuthenticatorResult {
    data class Success(val solution: AuthenticateSolution) : AuthenticatorResult

    object Failure : AuthenticatorResult

    object Cancelled : AuthenticatorResult
}

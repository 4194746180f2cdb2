/*
 * State of a login step: empty, loading, or a Success holding only a LoginWithAuthenticator
 * outcome.
 */
package com.selvemex.idk.internal

internal sealed class SolutionState4 {

    object SolutionStateEmpty : SolutionState4()
    object SolutionStateLoading : SolutionState4()
    data class Success(val solution: LoginOutcome.LoginWithAuthenticator) : SolutionState4()

}

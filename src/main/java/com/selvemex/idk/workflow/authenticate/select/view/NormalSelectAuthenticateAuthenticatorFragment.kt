/*
 * Select-to-authenticate variant that reports a chosen solution as ResultState.Success and the
 * add-account confirmation as ResultState.Idle.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import com.selvemex.idk.internal.AuthenticateSolution

internal class NormalSelectAuthenticateAuthenticatorFragment : SelectAuthenticateAuthenticatorFragment() {

    override fun onSolutionSelected(solution: AuthenticateSolution) { sendWorkflowEvent(ResultState.Success(solution)) }

    override fun onAddAccountClicked() { sendWorkflowEvent(ResultState.Idle) }
}

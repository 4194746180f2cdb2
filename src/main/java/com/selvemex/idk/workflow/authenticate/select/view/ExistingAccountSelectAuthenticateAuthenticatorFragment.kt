/*
 * Select-to-authenticate variant that sends a chosen solution as ConfirmState.Success and sends
 * ConfirmState.Idle on add-account confirmation.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import com.selvemex.idk.internal.AuthenticateSolution

internal class ExistingAccountSelectAuthenticateAuthenticatorFragment : SelectAuthenticateAuthenticatorFragment() {

    override fun onSolutionSelected(solution: AuthenticateSolution) { sendWorkflowEvent(ConfirmState.Success(solution)) }

    override fun onAddAccountClicked() { sendWorkflowEvent(ConfirmState.Idle) }
}

/*
 * Logs the user out, then reports the owner's workflow step as unsolved.
 */
package com.selvemex.idk.internal

internal class LogoutAction(private val owner: AccountExistsFragment) : () -> Unit {
    override fun invoke() {
        owner.viewModel.loginService.logout()
        owner.sendWorkflowEvent(SolutionResult.Unsolved)
    }
}

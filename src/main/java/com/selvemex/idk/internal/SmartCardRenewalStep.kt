/*
 * Maps the renewal result. FirstSimpleAction resets the login repository, drops it and ends the
 * step by throwing TimeoutException. Any other action sets the repository state to Empty and
 * returns CardState.Closed.
 */
package com.selvemex.idk.internal

internal class SmartCardRenewalStep(
    smartCardRenewalWorkflow: SmartCardRenewalWorkflow
) : SmartCardRenewalWorkflowStep<Solution>(smartCardRenewalWorkflow) {

    override fun mapResult(smartCardRenewalSolution: SimpleAction): Solution {
        return when (smartCardRenewalSolution) {
            SimpleAction.FirstSimpleAction.INSTANCE -> {
                LoginRepositoryProvider.getLoginRepository().resetState()
                LoginRepositoryProvider.loginRepository = null
                throw ExchangeException.TimeoutException.INSTANCE
            }
            else -> {
                LoginRepositoryProvider.getLoginRepository().state.value = UiState.Empty.INSTANCE
                WorkflowState.CardState.Closed
            }
        }
    }
}

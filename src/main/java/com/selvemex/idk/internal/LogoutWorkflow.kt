/*
 * Runs logout as a workflow step by collecting the shared login state. When the state is Empty, it
 * logs out and sets the state to Failure2. The next Failure2 value it collects reports a Cancelled
 * card result, cancels its coroutine scope, which ends the collection, and clears the stored login
 * repository.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class LogoutWorkflow(
    fragmentNavigator: (FragmentTransition) -> Unit,
    private val renewSmartCardActionHandleService: LoginStateHolder,
    private val coroutineScope: CoroutineScope
) : SolutionHandler(fragmentNavigator) {

    override fun collectSolutions(
        resultCallback: ResultHolder<in StepSolution>,
        animation: WorkflowTransition
    ) {
        coroutineScope.launch {
            renewSmartCardActionHandleService.state.collect {
                if (it == UiState.Empty.INSTANCE) {
                    renewSmartCardActionHandleService.loginService.logout()
                    renewSmartCardActionHandleService.state.value = UiState.Failure2.INSTANCE
                } else if (it == UiState.Failure2.INSTANCE) {
                    resultCallback.set(WorkflowState.CardState.Cancelled)
                    coroutineScope.cancel()
                    LoginRepositoryProvider.loginRepository = null
                }
            }
        }
    }
}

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

    override fun startFlow(
        resultCallback: ResultHolder<in WorkflowState>,
        animation: WorkflowTransition
    ) {
        coroutineScope.launch {
            renewSmartCardActionHandleService.state.collect {
                // Empty triggers logout and sets stateFlow to Failure2; once state emits Failure2,
                // the branch below ends the flow.
                if (it == UiState.Empty) {
                    renewSmartCardActionHandleService.loginService.logout()
                    renewSmartCardActionHandleService.stateFlow.value = UiState.Failure2
                } else if (it == UiState.Failure2) {
                    resultCallback.set(WorkflowState.CardState.Cancelled)
                    // Cancels every coroutine in the passed-in scope, which ends this collection.
                    coroutineScope.cancel()
                    // cancel() does not stop this non-suspending block, so this line still runs.
                    LoginRepositoryProvider.loginRepository = null
                }
            }
        }
    }
}

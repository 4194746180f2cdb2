/*
 * Handles each UiState emitted by the workflow's state holder. Idle resets the result, cancels the
 * workflow's scope and clears the shared loginRepository. Cancelled reports Dismissed and cancels
 * the scope. Failure2 navigates to the error screen, sliding in from the right. Any other state is
 * ignored.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class SmartCardStateCollector(
    private val owner: VerifySmartCardWorkflow,
    private val resultCallback: ResultHolder<in StepSolution>
) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        when (value) {
            UiState.Idle.INSTANCE -> {
                resultCallback.reset()
                owner.coroutineScope.cancel()
                LoginRepositoryProvider.loginRepository = null
            }
            UiState.Cancelled.INSTANCE -> {
                resultCallback.set(WorkflowState.CardState.Dismissed)
                owner.coroutineScope.cancel()
            }
            UiState.Failure2.INSTANCE -> owner
                .fragmentNavigator(FragmentWithStep(VerifySmartCardErrorFragment(), WorkflowTransition.SlideFromRightTransition))
            // Cards are compared with equals. If the card to renew is the one used to log in,
            // Cancelled is written to the holder's state. Otherwise the user is logged out and
            // Failure2 is written.
            UiState.Success.INSTANCE -> when (owner.smartCardToRenew) {
                owner.smartCardUsedToLogIn -> {
                    owner.renewSmartCardActionHandleService.state.value = UiState.Cancelled.INSTANCE
                }
                else -> {
                    owner.renewSmartCardActionHandleService.loginService.logout()
                    owner.renewSmartCardActionHandleService.state.value = UiState.Failure2.INSTANCE
                }
            }
            else -> Unit
        }
    }
}

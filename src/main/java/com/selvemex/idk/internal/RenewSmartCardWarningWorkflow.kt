/*
 * Decides whether a renew-smart-card warning step is shown by collecting the login state holder's
 * state in the given scope. The collector turns Loading into Success or Failure2 using
 * loginService.isLoggedIn(), and relies on state re-emitting that written value to drive the next
 * step. Success navigates to RenewSmartCardWarningFragment. Failure2 records a Skipped solution.
 * Idle resets the result holder and clears LoginRepositoryProvider.loginRepository. Failure2 and
 * Idle both cancel the whole shared scope, which ends the collection.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class RenewSmartCardWarningWorkflow(
    fragmentNavigator: (FragmentWithStep) -> Unit,
    val renewSmartCardActionHandleService: LoginStateHolder,
    val coroutineScope: CoroutineScope,
) : SolutionHandler(fragmentNavigator) {

    override fun collectSolutions(
        resultCallback: ResultHolder<in StepSolution>,
        transition: WorkflowTransition
    ) {
        // Every navigation from this collector uses the fade transition.
        val animation = WorkflowTransition.FadeTransition
        coroutineScope.launch {
            renewSmartCardActionHandleService.state.collect(
                RenewSmartCardWarningFlowCollector(this@RenewSmartCardWarningWorkflow, animation, resultCallback)
            )
        }
    }

    private class RenewSmartCardWarningFlowCollector(
        private val workflow: RenewSmartCardWarningWorkflow,
        private val transition: WorkflowTransition,
        private val resultCallback: ResultHolder<in StepSolution>
    ) : FlowCollector<UiState> {

        override suspend fun emit(value: UiState) {
            when (value) {
                // Example: Loading while logged in becomes Success, so the next emission opens the
                // warning fragment; Loading while logged out becomes Failure2, so the step is
                // skipped.
                UiState.Loading.INSTANCE -> {
                    workflow.renewSmartCardActionHandleService.state.value =
                        if (workflow.renewSmartCardActionHandleService.loginService.isLoggedIn()) {
                            UiState.Success.INSTANCE
                        } else {
                            UiState.Failure2.INSTANCE
                        }
                }

                UiState.Success.INSTANCE -> {
                    workflow.fragmentNavigator(
                        FragmentWithStep(
                            RenewSmartCardWarningFragment(),
                            transition
                        )
                    )
                }

                UiState.Failure2.INSTANCE -> {
                    resultCallback.set(StepSolution.SuccessSolution.Skipped)
                    // Cancelling the scope also stops this collection, because it runs inside that
                    // scope, so later state changes are not seen.
                    workflow.coroutineScope.cancel()
                }

                UiState.Idle.INSTANCE -> {
                    resultCallback.reset()
                    workflow.coroutineScope.cancel()
                    LoginRepositoryProvider.loginRepository = null
                }
            }
        }
    }
}

/*
 * Launches a coroutine in the given scope that collects the state holder's flow with a
 * SmartCardStateCollector. The collector reads this object's cards, holder and scope, and
 * cancelling that scope ends the collection.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VerifySmartCardWorkflow(
    fragmentNavigator: (FragmentWithStep) -> Unit,
    val smartCardToRenew: SmartCard,
    val smartCardUsedToLogIn: SmartCard,
    val renewSmartCardActionHandleService: LoginStateHolder,
    val coroutineScope: CoroutineScope
) : SolutionHandler(fragmentNavigator) {

    override fun collectSolutions(resultCallback: ResultHolder<in StepSolution>, animation: WorkflowTransition) {
        coroutineScope.launch {
            renewSmartCardActionHandleService.state.collect(SmartCardStateCollector(this@VerifySmartCardWorkflow, resultCallback))
        }
    }
}

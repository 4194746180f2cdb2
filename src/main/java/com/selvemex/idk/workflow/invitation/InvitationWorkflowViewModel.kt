/*
 * Routes workflow results so that closing a purchase step can hand control to the activity instead
 * of the shared workflow logic. A PurchaseClosed result becomes a one-shot close or finish event,
 * or a forwarded CheckEntry.Closed. Every other result passes straight to
 * WorkflowViewModel.onResult.
 */
package com.selvemex.idk.workflow.invitation

import androidx.lifecycle.MutableLiveData
import com.selvemex.idk.internal.CloseEvent
import com.selvemex.idk.internal.FinishEvent
import com.selvemex.idk.internal.ForwardEvent
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.InvitationStepState
import com.selvemex.idk.internal.PurchaseState2
import com.selvemex.idk.workflow.WorkflowViewModel
import com.selvemex.idk.workflow.invitation.details.CheckEntry

internal class InvitationWorkflowViewModel(
    stepMachine: InvitationStepState,
): WorkflowViewModel(stepStateMachine = stepMachine) {

    // Runs before the live data below is created
    init {
        reset()
    }

    val closeLiveData: MutableLiveData<OneShotEvent<Unit>> = MutableLiveData()
    val finishLiveData: MutableLiveData<OneShotEvent<Unit>> = MutableLiveData()

    val close = closeLiveData
    val finish = finishLiveData

    override fun onResult(event: Any) {
        val action: Any = when(event) {
            is PurchaseState2.PurchaseClosed -> when {
                event.productPurchaseCompleted -> CloseEvent
                event.productPurchaseInProgress -> FinishEvent
                else -> ForwardEvent(event = CheckEntry.Closed)
            }
            else -> ForwardEvent(event = event)
        }

        when(action) {
            // Assigning value uses LiveData's main-thread setter, so onResult must be called on
            // the main thread.
            CloseEvent -> closeLiveData.value = OneShotEvent(Unit)
            FinishEvent -> finishLiveData.value = OneShotEvent(Unit)
            is ForwardEvent -> super.onResult(action.event)
        }
    }
}

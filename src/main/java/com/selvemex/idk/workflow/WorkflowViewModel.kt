/*
 * Runs a step state machine through a WorkflowCoordinator and turns its callbacks into LiveData.
 * Controller calls become WorkflowState values, and each emitted step becomes a one-shot event
 * that holds the fragment. Screens send events through handleEvent or onResult to the
 * coordinator's current workflow. A pending transition replaces the animation of the next emitted
 * step once and is then cleared.
 */
package com.selvemex.idk.workflow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.RestrictedOperation
import com.selvemex.idk.internal.ScanController
import com.selvemex.idk.internal.StateMachine
import com.selvemex.idk.internal.ValueCallback
import com.selvemex.idk.internal.WorkflowCoordinator

abstract class WorkflowViewModel internal constructor(
        stepStateMachine: StateMachine<*, *>,
        bitmapStore: BitmapStore? = null
) : ViewModel(), ValueCallback {
    /** Emits the next fragment to show, with the pending transition applied if one is set. **/
    val resultLiveData: MutableLiveData<OneShotEvent<FragmentWithStep>> = MutableLiveData()
    /** Live data for publishing workflow state **/
    internal val stateLiveData: MutableLiveData<WorkflowState> = MutableLiveData()

    /**
     * Starts as FadeTransition, so the first emitted step fades in unless it is replaced
     * beforehand.
     */
    internal var pendingTransition: WorkflowTransition? = WorkflowTransition.FadeTransition
    internal val stepMachine = WorkflowCoordinator(stepStateMachine, object : ScanController {
        override fun start() { stateLiveData.value = WorkflowState.ReadyState }
        override fun setListener(error: RestrictedOperation) { stateLiveData.value = WorkflowState.ErrorState(error) }
        override fun stop() { stateLiveData.value = WorkflowState.CompletedState; pendingTransition = WorkflowTransition.SlideFromLeftTransition }
        override fun release() { stateLiveData.value = WorkflowState.CancelledState }
    }, {
        // Clearing the transition on the next line makes the override apply once. For example,
        // after the first fading step, later steps keep their own it.animation until stop() sets a
        // new transition.
        resultLiveData.value = OneShotEvent(it.copy(animation = pendingTransition ?: it.animation))
        pendingTransition = null
    }, bitmapStore)

    fun reset() = stepMachine.handleStepState()

    /** The fragments to show, as [resultLiveData]. */
    val result: MutableLiveData<OneShotEvent<FragmentWithStep>>
        get() = resultLiveData

    /** The workflow's state, as [stateLiveData]. */
    val state: MutableLiveData<WorkflowState>
        get() = stateLiveData

    /** A screen's event for the running step, as [onResult]. */
    fun handleEvent(event: Any) = onResult(event)

    override fun onResult(event: Any) {
        // If there is no current workflow, the safe call drops the event.
        stepMachine.currentWorkflow?.accept(event)
    }
}

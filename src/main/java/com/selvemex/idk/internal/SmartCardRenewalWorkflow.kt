/*
 * Runs the smart card renewal step of a workflow. subscribe either solves at once with
 * SecondSimpleAction or creates a renewal service and collects its states on the main thread.
 * Loading and renewed states navigate to the renewing and renewed screens with a slide transition.
 * Pending and idle states solve with the first or third action and cancel the scope. Completed and
 * failed states do nothing here.
 */
package com.selvemex.idk.internal

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class SmartCardRenewalWorkflow(
    private val smartCard: SmartCard?,
    private val pin: String?,
    private val forceRenewal: Boolean,
    @StringRes private val messageRes: Int,
    private val navigator: (FragmentTransition) -> Unit,
    private val serviceFactory: (SmartCard, String, CoroutineScope) -> SmartCardRenewalService =
        WorkflowViewModelFactory,
) : SuspendingEventSource<SimpleAction>() {

    /**
     * There is one scope per instance, and a cancelled scope stays cancelled, so a later subscribe
     * on the same instance collects nothing.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun subscribe(solutionCallback: ResumableSolutionCallback<SimpleAction>) {
        // A missing card or PIN solves immediately with SecondSimpleAction, without starting a
        // renewal.
        if (smartCard == null || pin == null) return solutionCallback.onSolution(SimpleAction.SecondSimpleAction.INSTANCE).also { scope.cancel() }

        // Unless forceRenewal is true, a card that is not expiring soon also solves with
        // SecondSimpleAction and starts no renewal.
        if (!forceRenewal && !smartCard.isExpiringSoon) return solutionCallback.onSolution(SimpleAction.SecondSimpleAction.INSTANCE).also { scope.cancel() }

        // The service gets this workflow's scope, so cancelling it after a solution also stops the
        // work the service launched there.
        val viewModel: SmartCardRenewalService = serviceFactory(smartCard, pin, scope)

        scope.launch {
            viewModel.state.collect(SmartCardRenewalStateCollector(solutionCallback))
        }
    }

    private inner class SmartCardRenewalStateCollector(
        private val solutionCallback: ResumableSolutionCallback<SimpleAction>,
    ) : FlowCollector<RenewalState> {

        override suspend fun emit(value: RenewalState) {
            when (value) {
                // smartCard!! cannot fail here, because the collector is only created after the
                // null check in subscribe.
                RenewalState.LoadingState -> SmartCardRenewalRenewingFragment()
                    .apply { arguments = SmartCardRenewalRenewingFragment.bundle(smartCard!!) }
                    .also(navigator.toSlideTransition())

                RenewalState.CompletedState -> return

                is RenewalState.RenewalFailed -> return

                // Cancelling the scope right after solving stops the collection, so later states
                // stop reaching the callback.
                RenewalState.PendingState -> solutionCallback.onSolution(SimpleAction.FirstSimpleAction.INSTANCE).also { scope.cancel() }

                is RenewalState.Renewed -> SmartCardRenewalRenewedFragment()
                    .apply { arguments = SmartCardRenewalRenewedFragment.bundle(value.renewedSmartCard, messageRes) }
                    .also(navigator.toSlideTransition())

                // Idle ends the step with ThirdSimpleAction, and renewed only navigates, so the
                // renewed screen leads on from there.
                RenewalState.IdleState -> solutionCallback.onSolution(SimpleAction.ThirdSimpleAction.INSTANCE).also { scope.cancel() }
            }
        }
    }
}

/**
 * Shows each fragment it is handed through this navigator, sliding in from the right.
 */
internal fun ((FragmentTransition) -> Unit).toSlideTransition(): (Fragment) -> Unit =
    { fragment -> this(FragmentTransition(fragment, WorkflowTransition.SlideFromRightTransition)) }

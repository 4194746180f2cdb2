/*
 * Connects the workflow to the biometric activation fragment. subscribe stores the callback, then
 * navigates to a new fragment that carries the pin and the card. Fragment events that later arrive
 * through accept become a solution or a reset on that stored callback. subscribe must run before
 * accept, because accept requires the stored callback.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import android.os.Bundle
import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.IntroEvent
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCard

/**
 * Shows the smart card biometric activation screen and passes its result on as the solution.
 *
 * @property pin The pin passed to the activation screen.
 * @property smartCard The smart card to activate.
 */
internal class BiometricSolution(
    private val pin: String,
    private val smartCard: SmartCard,

    private val fragmentNavigator: (FragmentWithStep) -> Unit,
) : SuspendingEventSource<IntroEvent.IntroDeclined>() {

    /**
     * Null until subscribe runs, and each later subscribe replaces it.
     */
    private var solutionCallback: ResumableSolutionCallback<in IntroEvent.IntroDeclined>? = null

    override fun subscribe(
        solutionCallback: ResumableSolutionCallback<in IntroEvent.IntroDeclined>
    ) {
        this.solutionCallback = solutionCallback

        val newFragment = SmartCardBiometricActivationFragment().apply {
            arguments = Bundle().apply {
                putString("a", pin)
                putParcelable("b", smartCard)
            }
        }
        // The callback is stored before this navigation, so a fragment event sent straight away
        // still finds it.
        fragmentNavigator(FragmentWithStep(newFragment, WorkflowTransition.SlideFromRightTransition))
    }

    /**
     * Events that are not a FragmentEvent are ignored. checkNotNull throws IllegalStateException
     * if no callback has been subscribed.
     */
    override fun accept(event: Any) {
        when (event) {
            is FragmentEvent -> when (event) {
                is FragmentEvent.Success -> checkNotNull(solutionCallback).onSolution(event.solution)
                FragmentEvent.Cancelled -> checkNotNull(solutionCallback).reset()
            }
        }
    }
}

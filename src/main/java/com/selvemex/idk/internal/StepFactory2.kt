/*
 * Maps each smart card flow state to the step that runs it. Every step gets the same fragment
 * navigator along with the fields of its state.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.biometric.BiometricSolution
import com.selvemex.idk.workflow.smartcard.intro.SmartCardIntroStep

internal class StepFactory2(fragmentNavigator: FragmentNavigator) {

    /**
     * Kept as a plain function of FragmentWithStep, the form each step's constructor takes.
     */
    private val navigator: (FragmentWithStep) -> Unit = fragmentNavigator

    fun createStep(step: SmartCardFlowState): SuspendingEventSource<*> {
        // The when has no else branch, so each state has a case; Initial has no step and throws
        // IllegalArgumentException naming the state.
        return when (step) {
            is SmartCardFlowState.Initial -> throw IllegalArgumentException("$step is not supported")
            is SmartCardFlowState.AnonymousCreation -> SmartCardPayloadStep(
                step.showCancelDialog, step.smartCardPayload, step.firebaseToken, navigator
            )
            is SmartCardFlowState.AuthenticatedCreation -> FirebaseTokenStep(
                step.viewConfig, step.type, step.email, navigator
            )
            is SmartCardFlowState.Intro -> SmartCardIntroStep(step.payload, step.showCancelDialog, navigator)
            is SmartCardFlowState.BiometricActivation -> BiometricSolution(step.pin, step.smartCard, navigator)
            is SmartCardFlowState.SmartCardCreated -> SmartCardScreenStep(
                step.smartCard, navigator, step.startedFromWebView
            )
        }
    }

}

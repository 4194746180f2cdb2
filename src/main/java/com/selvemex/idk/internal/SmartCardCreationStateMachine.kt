/*
 * Steps smart card creation through the intro, anonymous creation and created steps, in that
 * order. handleStep records each step's event keyed by the step class. getCurrentStep rebuilds the
 * state from the first class that has no event yet and reads the events of earlier steps, so steps
 * must be handled in order. When all three steps have events, it returns Initial.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCardPayload

internal class SmartCardCreationStateMachine(
    val smartCardPayload: SmartCardPayload,
    val startPoint: StarterPoint
) : StateMachine<SmartCardFlowState, IntroEvent>() {

    private val stepClasses: List<Class<out SmartCardFlowState>> = listOf(
        SmartCardFlowState.Intro::class.java,
        SmartCardFlowState.AnonymousCreation::class.java,
        SmartCardFlowState.SmartCardCreated::class.java,
    )

    private val solutions = mutableMapOf<Class<out SmartCardFlowState>, IntroEvent>()

    override fun getStepOrder(): List<Class<out SmartCardFlowState>> = stepClasses

    override fun getStates(): MutableMap<Class<out SmartCardFlowState>, IntroEvent> = solutions

    // The current step is the first one that has no solution recorded yet.
    override fun getCurrentStep(): SmartCardFlowState = when (
            val step = stepClasses.firstOrNull {
                !solutions.keys.contains(it)
            }
        ) {
            SmartCardFlowState.Intro::class.java -> {
                // Cancel confirmation is offered unless the flow started from a deep link or the
                // QR scanner.
                SmartCardFlowState.Intro(
                    payload = smartCardPayload,
                    showCancelDialog = startPoint != StarterPoint.DEEPLINK && startPoint != StarterPoint.QR_SCANNER)
            }

            SmartCardFlowState.AnonymousCreation::class.java -> {
                // The recorded intro event must be IntroConfirmed, or this cast throws
                // ClassCastException.
                SmartCardFlowState.AnonymousCreation(
                    smartCardPayload = smartCardPayload,
                    firebaseToken = (solutions[SmartCardFlowState.Intro::class.java] as IntroEvent.IntroConfirmed).firebaseToken,
                    showCancelDialog = startPoint != StarterPoint.DEEPLINK && startPoint != StarterPoint.QR_SCANNER
                )
            }

            SmartCardFlowState.SmartCardCreated::class.java -> {
                SmartCardFlowState.SmartCardCreated(
                    smartCard = (this.solutions[SmartCardFlowState.AnonymousCreation::class.java] as IntroEvent.SmartCardCreated).smartCard,
                    startedFromWebView = startPoint == StarterPoint.WEB_VIEW
                )
            }

            null -> SmartCardFlowState.Initial

            else -> {
                // Reached only if stepClasses gains a class that has no branch here.
                throw IllegalArgumentException("Workflow not supported by this step state machine")
            }
        }

    override fun handleStep(step: SmartCardFlowState, solution: IntroEvent) {
        // Keying by the runtime class means handling a step again overwrites its earlier event.
        solutions[step::class.java] = solution
    }
}

/*
 * Turns an EmailEvent into the event source that handles it, giving each source the event's email
 * and the navigator.
 */
package com.selvemex.idk.internal

/**
 * Factory for EmailEntryWorkflows
 */
internal class StepFactory(
    private val fragmentNavigator: (FragmentTransition) -> Unit
) {

    fun createStep(
        step: EmailEvent
    ): SuspendingEventSource<*> {
        return when(step) {
            // An empty event has no step and is rejected with an exception.
            EmailEvent.EmptyEvent -> {
                throw IllegalArgumentException("$step is not supported")
            }
            is EmailEvent.ConfirmEmail -> {
                EmailEntryWorkflow(
                    step.email,
                    fragmentNavigator
                )
            }

            is EmailEvent.TermsAndConditions -> {
                // Terms and conditions are handled by EmailEntrySolution, not by the workflow
                // class.
                EmailEntrySolution(
                    step.email,
                    fragmentNavigator
                )
            }
        }
    }

}

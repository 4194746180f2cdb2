package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition

/**
 * Handler for the email step.
 * When subscribed, displays the OTP entry screen for [email] via [fragmentNavigator].
 * Step results received afterwards are forwarded to the solution callback.
 */
internal class EmailStepHandler(
    private val email: String,
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<LoginOutcome>() {

    private var solutionCallback: ResumableSolutionCallback<in LoginOutcome>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in LoginOutcome>) {
        // Stored before navigating so results from the new screen find the callback.
        this.solutionCallback = solutionCallback

        val fragment = EnterOtpFragment().apply {
            // EnterOtpFragment must read the email under the same key.
            arguments = Bundle().apply { putString("a", email) }
        }
        fragmentNavigator.invoke(
            FragmentTransition(fragment, WorkflowTransition.SlideFromRightTransition)
        )
    }

    /**
     * Receives a [StepResult] and invokes the matching method
     * of the solution callback, which must be set.
     */
    override fun accept(event: Any) {
        // Events that are not a StepResult are ignored.
        if (event is StepResult) {
            when (event) {
                // requireNotNull throws IllegalArgumentException if accept runs before subscribe.
                StepResult.Pending ->
                    requireNotNull(solutionCallback).isReady()
                StepResult.Dismissed ->
                    requireNotNull(solutionCallback).reset()
                is StepResult.Success ->
                    requireNotNull(solutionCallback).onSolution(event.solution)
            }
        }
    }
}

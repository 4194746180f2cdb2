/*
 * Shows the email confirmation screen and relays its results. subscribe stores the callback,
 * passes the email to a RegisterConfirmEmailFragment under the argument key "a" and navigates to
 * it with a slide from the right. accept then routes each SolveResult2 to the stored callback.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition

internal class EmailEntryWorkflow(
	private val email: String,
	private val fragmentNavigator: FragmentNavigator
) : SuspendingEventSource<ConstantParcelable>() {
	/**
	 * Set by subscribe; a SolveResult2 that arrives before subscribe fails requireNotNull.
	 */
	private var smartCard: ResumableSolutionCallback<ConstantParcelable>? = null

	override fun subscribe(solutionCallback: ResumableSolutionCallback<ConstantParcelable>) {
		this.smartCard = solutionCallback

		val registerConfirmEmailFragment = RegisterConfirmEmailFragment().also {
			it.arguments = Bundle().apply { putString("a", email) }
		}

		FragmentTransition(
			fragment = registerConfirmEmailFragment,
			animation = WorkflowTransition.SlideFromRightTransition
		).let { this.fragmentNavigator.invoke(it) }
	}

	override fun accept(event: Any) {
		when (event) {
			is SolveResult2 -> {
				when (event) {
					is SolveResult2.Success -> requireNotNull(this.smartCard).onSolution(event.solution)
					// Empty resets the callback and Initial marks it ready. Events of other types
					// are ignored.
					SolveResult2.Empty -> requireNotNull(this.smartCard).reset()
					SolveResult2.Initial -> requireNotNull(this.smartCard).isReady()
				}
			}
		}
	}

}

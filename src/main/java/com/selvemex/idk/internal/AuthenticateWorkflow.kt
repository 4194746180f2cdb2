/*
 * Chooses the unlock and select fragments for the smart-card unlock workflow and routes their
 * results back to the workflow's callbacks. Each create method stores the callback it is given and
 * returns a new fragment. accept later completes, resets or readies the stored callback according
 * to the event. SolveResult4 events come from AuthenticatorUnlockFragment3 and ResultState events
 * from the select screen, so the matching create method must run first, or requireNotNull throws
 * IllegalArgumentException.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.select.view.NormalSelectAuthenticateAuthenticatorFragment
import com.selvemex.idk.workflow.authenticate.select.view.ResultState
import com.selvemex.idk.workflow.authenticate.select.view.SelectAuthenticateAuthenticatorFragment
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.sdk.SmartCard

/**
 * A workflow for authenticating a user using a [SmartCard] that requires unlocking.
 */
internal class AuthenticateWorkflow(
	smartCardRepository: SmartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
	initialAnimation: WorkflowTransition = WorkflowTransition.SlideFromRightTransition,
	defaultSmartCard: SmartCard? = null,
	fragmentNavigator: FragmentNavigator
) : AuthenticatorUnlockWorkflow(
	smartCardRepository,
	initialAnimation,
	defaultSmartCard,
	fragmentNavigator
) {

	/**
	 * Set by createUnlockFragment and used only for SolveResult4 events; each new
	 * createUnlockFragment call replaces the previous callback.
	 */
	private var unlockSmartCardCallback: ResultHolder<in AuthenticateSolution>? = null
	private var selectSmartCardCallback: ResultHolder<in AuthenticateSolution>? = null

	override fun createUnlockFragment(
		smartCard: SmartCard,
		unlockSmartCardCallback: ResultHolder<in AuthenticateSolution>,
	): AuthenticatorUnlockFragment {
		this.unlockSmartCardCallback = unlockSmartCardCallback

		return AuthenticatorUnlockFragment3().also {
			// The key must match the one AuthenticatorUnlockFragment3.smartCard reads, or that
			// getter fails requireNotNull.
			it.arguments = Bundle().apply { putParcelable("SMARTCARD", smartCard) }
		}
	}

	override fun createSelectFragment(
		selectSmartCardCallback: ResultHolder<in AuthenticateSolution>
	): SelectAuthenticateAuthenticatorFragment {
		this.selectSmartCardCallback = selectSmartCardCallback

		return NormalSelectAuthenticateAuthenticatorFragment()
	}

	override fun accept(event: Any) {
		// This is a statement when with no else branch, so events of any other type are dropped
		// without effect.
		when (event) {
			is SolveResult4 -> {
				when (event) {
					// Unsolved comes from the fragment's onRetryRequested and marks the step ready
					// again; Cancelled comes from onRetry and resets it.
					SolveResult4.Unsolved -> requireNotNull(this.unlockSmartCardCallback).isReady()
					SolveResult4.Cancelled -> requireNotNull(this.unlockSmartCardCallback).reset()
					// Failed completes the unlock step with AuthenticateSolution.Completed rather
					// than leaving it pending.
					SolveResult4.Failed -> requireNotNull(this.unlockSmartCardCallback).set(AuthenticateSolution.Completed)
					is SolveResult4.Success -> requireNotNull(this.unlockSmartCardCallback).set(event.solution)
				}
			}
			is ResultState -> {
				when (event) {
					// Idle clears the selection step through reset; Success hands the chosen
					// solution on.
					ResultState.Idle -> requireNotNull(this.selectSmartCardCallback).reset()
					is ResultState.Success -> requireNotNull(this.selectSmartCardCallback).set(event.solution)
				}
			}
		}
	}
}

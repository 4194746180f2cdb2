package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.select.view.ConfirmState
import com.selvemex.idk.workflow.authenticate.select.view.ExistingAccountSelectAuthenticateAuthenticatorFragment
import com.selvemex.idk.workflow.authenticate.select.view.SelectAuthenticateAuthenticatorFragment
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.sdk.SmartCard

/**
 * Hands fragment events back to the workflow. Each factory method stores the callback that accept
 * later completes.
 */
internal class UnlockSmartCardNavigator(
    fragmentNavigator: (FragmentNavigation) -> Unit,
    smartCardRepository: SmartCardRepository,
    initialAnimation: WorkflowTransition,
) : AuthenticatorUnlockWorkflow(smartCardRepository, initialAnimation, fragmentNavigator) {

    /**
     * Set in createUnlockFragment. A SolveResult that arrives before that call makes
     * requireNotNull throw IllegalArgumentException.
     */
    private var unlockCallback: ResultHolder<AuthenticateSolution>? = null
    /**
     * Set in createSelectFragment. A ConfirmState that arrives before that call makes
     * requireNotNull throw.
     */
    private var selectCallback: ResultHolder<AuthenticateSolution>? = null

    override fun createUnlockFragment(
        smartCard: SmartCard,
        unlockSmartCardCallback: AuthenticatorUnlockWorkflow.UnlockSmartCardCallback,
    ): AuthenticatorUnlockFragment {
        this.unlockCallback = unlockSmartCardCallback
        return UnlockSmartCardFragment().apply {
            arguments = Bundle().apply {
                // The fragment receives the card through its arguments under the key "SMARTCARD".
                putParcelable("SMARTCARD", smartCard)
            }
        }
    }

    override fun createSelectFragment(selectSmartCardCallback: ResultHolder<AuthenticateSolution>): SelectAuthenticateAuthenticatorFragment {
        selectCallback = selectSmartCardCallback
        return ExistingAccountSelectAuthenticateAuthenticatorFragment()
    }

    /**
     * Events of any other type are ignored.
     */
    override fun accept(event: Any) {
        when (event) {
            is SolveResult -> when (event) {
                SolveResult.Unsolved -> requireNotNull(unlockCallback).isReady()
                SolveResult.Cancelled -> requireNotNull(unlockCallback).reset()
                // A failed solve still completes the callback, with
                // AuthenticateSolution.Completed.
                SolveResult.Failed -> requireNotNull(unlockCallback).set(AuthenticateSolution.Completed)
                is SolveResult.Success -> requireNotNull(unlockCallback).set(event.solution)
            }
            is ConfirmState -> when (event) {
                ConfirmState.Idle -> requireNotNull(selectCallback).reset()
                is ConfirmState.Success -> requireNotNull(selectCallback).set(event.solution)
            }
        }
    }

}

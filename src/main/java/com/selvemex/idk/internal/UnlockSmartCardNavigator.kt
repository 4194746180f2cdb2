/*
 * Builds the smart card unlock and account selection screens for the unlock workflow and turns
 * their UI events into results. Each factory call stores the result holder it receives. accept
 * then routes unlock outcomes to the unlock holder and confirm states to the select holder, so a
 * screen must be created before its events arrive.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.select.view.ConfirmState
import com.selvemex.idk.workflow.authenticate.select.view.ExistingAccountSelectAuthenticateAuthenticatorFragment
import com.selvemex.idk.workflow.authenticate.select.view.SelectAuthenticateAuthenticatorFragment
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.sdk.SmartCard

internal class UnlockSmartCardNavigator(
    fragmentNavigator: FragmentNavigator,
    smartCardRepository: SmartCardRepository,
    initialAnimation: WorkflowTransition,
) : AuthenticatorUnlockWorkflow(smartCardRepository, initialAnimation, fragmentNavigator) {

    private var unlockCallback: ResultHolder<in AuthenticateSolution>? = null
    private var selectCallback: ResultHolder<in AuthenticateSolution>? = null

    override fun createUnlockFragment(
        smartCard: SmartCard,
        unlockSmartCardCallback: ResultHolder<in AuthenticateSolution>,
    ): AuthenticatorUnlockFragment {
        // Overwrites any earlier holder, so only the most recently created unlock screen's holder
        // receives results.
        this.unlockCallback = unlockSmartCardCallback
        return AuthenticatorUnlockFragment3().apply {
            arguments = Bundle().apply {
                putParcelable("SMARTCARD", smartCard)
            }
        }
    }

    override fun createSelectFragment(selectSmartCardCallback: ResultHolder<in AuthenticateSolution>): SelectAuthenticateAuthenticatorFragment {
        selectCallback = selectSmartCardCallback
        return ExistingAccountSelectAuthenticateAuthenticatorFragment()
    }

    /**
     * An event whose holder has not been set yet makes requireNotNull throw
     * IllegalArgumentException; events of any other type are ignored.
     */
    override fun accept(event: Any) {
        when (event) {
            is SolveResult4 -> when (event) {
                SolveResult4.Unsolved -> requireNotNull(unlockCallback).isReady()
                SolveResult4.Cancelled -> requireNotNull(unlockCallback).reset()
                // A failure still completes the holder, with Completed, instead of resetting it.
                SolveResult4.Failed -> requireNotNull(unlockCallback).set(AuthenticateSolution.Completed)
                is SolveResult4.Success -> requireNotNull(unlockCallback).set(event.solution)
            }
            is ConfirmState -> when (event) {
                ConfirmState.Idle -> requireNotNull(selectCallback).reset()
                is ConfirmState.Success -> requireNotNull(selectCallback).set(event.solution)
            }
        }
    }

}

/*
 * Account-deactivated screen that reports its outcome to the enclosing workflow through
 * sendWorkflowEvent. Confirming and going back both send Unsolved. A login state update sends a
 * success: Dismissed when login succeeded, and otherwise an unlock that still requires the terms
 * to be accepted.
 */
package com.selvemex.idk.internal

import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.authenticate.deactivated.AuthenticateAccountDeactivatedViewModel
import com.selvemex.sdk.LoginState

internal class AccountDeactivatedFragment :
    AccountDeactivatedFragment3<AuthenticateAccountDeactivatedViewModel>() {

    /**
     * The factory builds a new view model with no arguments whenever the delegate needs to create
     * one.
     */
    override val viewModel by
    viewModels<AuthenticateAccountDeactivatedViewModel>(factoryProducer = ViewModelFactoryProducer { AuthenticateAccountDeactivatedViewModel() })

    @StringRes
    override val titleResourceId = R.string.account_deactivated_title

    override val onConfirm = { sendWorkflowEvent(SolveResult.Unsolved) }

    /**
     * Every state other than LoginState.Success, failures included, leads to the terms-required
     * unlock solution.
     */
    override fun handleLoginState(loginState: LoginState) {
        if (loginState is LoginState.Success) {
            sendWorkflowEvent(SolveResult.Success(AuthenticateSolution.Dismissed))
        } else {
            sendWorkflowEvent(SolveResult.Success(AuthenticateSolution.PinSolution.UnlockedWithTermsRequired()))
        }
    }

    override fun goBack() {
        sendWorkflowEvent(SolveResult.Unsolved)
    }

    companion object {
        /**
         * The account deactivated screen, sliding in from the right.
         */
        fun create(): FragmentWithStep =
            FragmentWithStep(AccountDeactivatedFragment(), WorkflowTransition.SlideFromRightTransition)
    }
}

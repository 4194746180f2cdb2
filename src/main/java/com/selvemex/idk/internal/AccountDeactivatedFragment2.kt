/*
 * Deactivated-account screen for the local login workflow, built on the generic
 * AccountDeactivatedFragment3 base with its own view model and title. Confirming and going back
 * both send SolutionResult.Idle to the workflow. A login state passed to handleLoginState is
 * wrapped as a successful LoginOutcome.Result whose second field is null.
 */
package com.selvemex.idk.internal

import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.workflow.locallogin.deactivated.LoginAccountDeactivatedViewModel
import com.selvemex.sdk.LoginState

internal class AccountDeactivatedFragment2 : AccountDeactivatedFragment3<LoginAccountDeactivatedViewModel>() {

    /**
     * The view model comes from the no-argument factory object below, passed through
     * ViewModelFactoryProducer.
     */
    override val viewModel: LoginAccountDeactivatedViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(AccountDeactivatedViewModelFactory))

    override val titleResourceId: Int = R.string.account_deactivated_title

    override val onConfirm: () -> Unit =
        {
            sendWorkflowEvent(SolutionResult.Idle)
        }

    override fun goBack() {
        sendWorkflowEvent(SolutionResult.Idle)
    }

    override fun handleLoginState(state: LoginState) {
        sendWorkflowEvent(SolutionResult.Success(LoginOutcome.Result(state, null)))
    }

    private object AccountDeactivatedViewModelFactory : () -> LoginAccountDeactivatedViewModel {
        override fun invoke(): LoginAccountDeactivatedViewModel {
            return LoginAccountDeactivatedViewModel()
        }
    }
}

package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.workflow.generic.terms.TermsFragment
import com.selvemex.idk.workflow.locallogin.terms.LoginTermsViewModel
import com.selvemex.sdk.LoginState
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

/**
 * The local login's terms screen, shown by [NavigationStepSolver] when the login asks for the terms
 * to be accepted. Reports [LoginSolutionState]: Success with the login state once they are accepted,
 * Pending when the user goes back, Aborted when the login is cancelled.
 */
internal class LoginTermsFragment : TermsFragment() {

    override val viewModel: LoginTermsViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer { LoginTermsViewModel() },
    )

    override val titleResId: Int = R.string.terms_and_conditions_message

    override val formatResId: Int = R.string.terms_and_conditions_terms_and_policy

    private val abortAction: () -> Unit = { sendWorkflowEvent(LoginSolutionState.Aborted) }

    private val backAction: () -> Boolean = {
        sendWorkflowEvent(LoginSolutionState.Pending)
        true
    }

    override val onConfirm: () -> Unit
        get() = abortAction

    override val condition: () -> Boolean
        get() = backAction

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getActionbar()?.apply {
            setTitle(R.string.terms_and_conditions_title)
            setBackAction { backAction() }
            setEndAction1(DDYActionBarAction(FontIcon("times-regular")) { showDefaultConfirmDialog() }, null)
        }
    }

    /**
     * The login service's consent always reports the login state it reached.
     */
    override fun onLoginState(loginState: LoginState?) {
        loginState?.let { sendWorkflowEvent(LoginSolutionState.Success(LoginOutcome.Result(it, null))) }
    }

    override fun onErrorDismissed() {
        abortAction()
    }

    /**
     * TermsFragment has already marked the unchecked toggle as in error.
     */
    override fun onValidationFailed() {
    }
}

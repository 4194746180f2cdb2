/*
 * Lets the user pick how to leave this workflow step and reports the choice through
 * sendWorkflowEvent. onViewCreated sends the create lifecycle event to the view model, binds the
 * layout, sets the action bar title and a sign-out action, and then wires the two buttons.
 * onDestroyView sends the matching destroy event. Of onConfirm and the two buttons, two log out
 * through loginService before sending their result.
 */
package com.selvemex.idk.internal

import ui.components.DDYActionBarAction
import android.os.Bundle
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.locallogin.accountexists.AccountExistsViewModel
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class AccountExistsFragment : BaseLoadingFragment<AccountExistsViewModel>(R.layout.idk_fragment_account_exists) {

    private val binding = ViewBindingHolder<AccountExistsBinding>()
    override val viewModel by viewModel { AccountExistsViewModel() }

    /**
     * Logs out first, then reports the step as unsolved.
     */
    override val onConfirm: () -> Unit = {
        viewModel.loginService.logout()
        sendWorkflowEvent(SolutionResult.Unsolved)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        // The binding must be set before bindClickListeners reads binding.value further down.
        binding.initBinding { AccountExistsBinding.bind(view) }
        getActionbar()?.apply {
            setTitle(getString(R.string.account_exists_title))
            setEndAction1(
                DDYActionBarAction(
                    actionIcon = FontIcon("sign-out-regular"),
                    actionListener = LogoutAction(this@AccountExistsFragment)
                ),
                null
            )
        }
        bindClickListeners()
    }

    fun bindClickListeners() {
        binding.value.btnCreateNewPin.setOnClickListener {
            // This is the only button that does not log out before reporting success.
            sendWorkflowEvent(SolutionResult.Success(LoginOutcome.Completed))
        }

        binding.value.btnUseExistingPin.setOnClickListener {
            viewModel.loginService.logout()
            sendWorkflowEvent(SolutionResult.Success(LoginOutcome.Pending))
        }
    }
}

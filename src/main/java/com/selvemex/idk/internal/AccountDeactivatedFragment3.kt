/*
 * On view creation it dispatches OnCreateView, builds the binding, sets the action bar title and a
 * close action, then wires the buttons and starts observing state. That order matters because
 * bindButtons and observeViewModel both read binding. Tapping the second item starts reactivation
 * through the login service. The observer then routes a result to handleLoginState, routes an SDK
 * error to an error dialog, and in both cases restores the items. The first item and the close
 * action both call goBack.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.generic.accdeactivated.AccountDeactivatedViewModel
import com.selvemex.sdk.LoginState
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

/**
 * Base fragment for a deactivated account, offering to reactivate it or keep it deactivated.
 */
internal abstract class AccountDeactivatedFragment3<VM : AccountDeactivatedViewModel> : BaseLoadingFragment<VM>(R.layout.idk_fragment_account_deactivated) {

    /**
     * binding is assigned only in onViewCreated, so every member that reads binding depends on
     * that having run first.
     */
    val bindingHolder = BindingHolder<TwoItemBinding>()
    val binding: TwoItemBinding get() = bindingHolder.binding

    /**
     * String resource of the title shown in the action bar.
     */
    abstract val titleResourceId: Int

    abstract fun goBack()

    abstract fun handleLoginState(loginState: LoginState)

    fun bindButtons() {
        binding.firstItem.setOnClickListener { goBack() }
        binding.secondItem.setOnClickListener {
            // Both items are disabled and the loading indicator is started before the request,
            // which blocks further taps while reactivation runs.
            binding.firstItem.isEnabled = false
            binding.secondItem.isEnabled = false
            binding.secondItem.startLoading()
            val accountViewModel = viewModel
            accountViewModel.loginService.reactivateAccount(
                true,
                AccountDeactivatedObserver(accountViewModel),
                AccountDeactivatedErrorHandler(accountViewModel)
            )
        }
    }

    fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner) { loginResult ->
            when (loginResult) {
                is LoginResult2.Result -> handleLoginState(loginState = loginResult.loginState)
                is LoginResult2.SDKError -> showErrorDialog(
                    this,
                    loginResult.error,
                    ReactivateAccountAction(this),
                    EnterPasswordDismissAction(this)
                )
            }
            // This runs after either branch, so the items are enabled again and loading stops for
            // results and errors alike.
            binding.firstItem.isEnabled = true
            binding.secondItem.isEnabled = true
            binding.secondItem.stopLoading()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Throws NullPointerException naming the first missing view if the layout lacks a required
        // child.
        bindingHolder.binding = AccountDeactivatedBindingFactory(view)()

        getActionbar()?.let { actionbar ->
            actionbar.setTitle(getString(titleResourceId))
            actionbar.setEndAction1(
                DDYActionBarAction(FontIcon("times-regular")) { goBack() },
                null
            )
        }

        bindButtons()
        observeViewModel()
    }
}

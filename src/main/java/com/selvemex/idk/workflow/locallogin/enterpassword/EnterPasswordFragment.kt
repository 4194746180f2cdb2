/*
 * Shows the password step of the local login and turns the view model's results into workflow
 * events. onViewCreated binds the views and sets up the action bar, then starts observing
 * passwordState and wires the listeners. A login click disables the input and shows a spinner
 * while EnterPasswordViewModel validates the password. The LoginEvent that comes back restores the
 * input, then either advances the workflow, shows an inline error, or passes an SDK error to a
 * chain of error handlers. The close action, the forgot-password dialog and the error handlers all
 * send ForgotPassword.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AlertDialogHelper
import com.selvemex.idk.internal.ErrorDialogHandler
import com.selvemex.idk.internal.GenericErrorHandler
import com.selvemex.idk.internal.LoginOutcome
import com.selvemex.idk.internal.LoginOutcome3 as PasswordLoginResult
import com.selvemex.idk.internal.CompositeSdkErrorHandler
import com.selvemex.idk.internal.LoginErrorHandler
import com.selvemex.idk.internal.TextInputFormBinding
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.WorkflowViewModelFragment
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.getRequiredString
import com.selvemex.idk.internal.hideKeyboard
import com.selvemex.idk.internal.openUrl
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import ui.components.DDYActionBarAction

/**
 * Lets the user enter the password for the local login.
 */
internal class EnterPasswordFragment :
	WorkflowViewModelFragment<EnterPasswordViewModel>(R.layout.idk_fragment_enter_password) {


	/**
	 * Filled in onViewCreated from ViewBindingFactory; every use of binding below comes after that
	 * call.
	 */
	private val bindingHolder = ViewBindingHolder<TextInputFormBinding>()

	internal val binding: TextInputFormBinding
		get() = bindingHolder.binding

	/**
	 * Sends ForgotPassword; it is reused as the action bar's end action, as onConfirm and as the
	 * exit path of all three error handlers.
	 */
	private val backAction: () -> Unit = {
		sendWorkflowEvent(EnterPasswordResult.ForgotPassword)
	}
	/**
	 * Sends Back and returns true; it is wired to the action bar's back action and exposed as
	 * condition.
	 */
	internal val backHandler: () -> Boolean = {
		sendWorkflowEvent(EnterPasswordResult.Back)
		true
	}

	override val onConfirm: () -> Unit get() = backAction

	override val condition: () -> Boolean get() = backHandler

	override val viewModel: EnterPasswordViewModel by viewModels(
		factoryProducer = ViewModelProviderFactory(ViewModelFactory)
	)

	/*
	* Function to setup the listeners
	* */
	private fun setupListeners() {
		binding.saveButton.setOnClickListener(onLoginClick())
		binding.linkButton.setOnClickListener(onForgotPasswordClick())
		binding.inputLayout.addTextChangedListener { _, _, _, _ ->
			binding.inputLayout.error = null
		}
	}

	/*
	* Function to react to the events of the view model
	* */
	private fun observeViewModelEvents() {
		viewModel.passwordState.observe(viewLifecycleOwner) { loginEvent ->
			when (loginEvent) {
				is EnterPasswordEvent.LoginEvent -> {
					binding.saveButton.stopLoading()
					// The login click set inputType to 0 while loading, so the password type is
					// restored before the result is handled.
					binding.inputLayout.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
					when (val result = loginEvent.result) {
						is PasswordLoginResult.Success -> {
							sendWorkflowEvent(EnterPasswordResult.Success(LoginOutcome.Result(result.loginState, null)))
						}
						// Cancelled is shown as the empty-password message under the field, and
						// the screen stays open.
						PasswordLoginResult.Cancelled -> {
							binding.inputLayout.error = getString(R.string.local_login_password_empty_error_dialog_message)
						}
						is PasswordLoginResult.InvalidPassword -> {
							binding.inputLayout.error = (loginEvent.result as PasswordLoginResult.InvalidPassword).message
						}
						// Idle ends the step as a dismissed login, not as an error.
						PasswordLoginResult.Idle -> {
							sendWorkflowEvent(EnterPasswordResult.Success(LoginOutcome.Dismissed))
						}
						is PasswordLoginResult.SdkError -> {
							// Without an attached context, the SDK error is not handled.
							context?.let { context ->
								CompositeSdkErrorHandler(
									LoginErrorHandler(
										context,
										::onBackClick,
										backAction,
										AlertDialogHelper
									),
									ErrorDialogHandler(context, RetryClickReference(this), backAction),
									GenericErrorHandler(
										context,
										RetryClickReference(this),
										backAction,
										AlertDialogHelper,
									),
								).handleOrThrow(result.error)
							}
						}
					}
				}
				is EnterPasswordEvent.UrlEvent -> {
					openUrl(loginEvent.url)
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		binding.inputLayout.focusEditText()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
		super.onViewCreated(view, savedInstanceState)
		// Must come before observeViewModelEvents and setupListeners, because both of them read
		// binding.
		bindingHolder.initBinding(ViewBindingFactory(view))
		getActionbar()?.apply {
			setTitle(R.string.local_login_navigation_title)
			setBackAction { backHandler() }
			setEndAction1(DDYActionBarAction(FontIcon("times-regular")) { backAction() }, null)
		}
		// The list item label comes from the required argument under the key "a".
		binding.firstItem.label = requireArguments().getRequiredString("a")
		observeViewModelEvents()
		setupListeners()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
	}

	private fun onLoginClick() = View.OnClickListener {
		hideKeyboard()
		// Blocks typing until the LoginEvent handler restores the password inputType.
		binding.inputLayout.inputType = 0
		binding.saveButton.startLoading()
		viewModel.onLoginClicked(binding.inputLayout.getString())
	}

	private fun onForgotPasswordClick() = View.OnClickListener {
		hideKeyboard()
		context?.let { context ->
			MessageDialog(
				context,
				getString(R.string.local_login_forgot_password_button),
				icon = FontIcon("external-link-square"),
				message = getString(R.string.local_login_forgot_password_dialog_description),
				buttons = listOf(
					MessageDialog.DialogButton(getString(R.string.common_continue), MessageDialog.ButtonStyle.PRIMARY) {
						// Only the Continue button leaves the step; Cancel has no action of its
						// own.
						sendWorkflowEvent(EnterPasswordResult.ForgotPassword)
					},
					MessageDialog.DialogButton(getString(R.string.common_cancel), MessageDialog.ButtonStyle.SECONDARY),
				)
			).show()
		}
	}

	/**
	 * Passed to LoginErrorHandler; when show is true, it sets dialogStyle before calling
	 * checkCondition.
	 */
	private fun onBackClick(show: Boolean) {
		if (show) {
			dialogStyle = 930
		}
		checkCondition()
	}

}

/*
 * Registration terms screen built on TermsFragment. Its view model gets the registration token
 * from argument "a" together with SDK services and the logger, and the same token is shown in the
 * list item. Each user action and result reports a SolutionState through sendWorkflowEvent,
 * leaving the workflow to act on it.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import ui.components.DDYActionBarAction
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.workflow.generic.terms.TermsFragment
import com.selvemex.idk.workflow.register.terms.RegisterTermsViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginState
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class RegisterTermsFragment : TermsFragment() {
  companion object

  private val continueAction: () -> Unit = { sendWorkflowEvent(SolutionState.Failure) }
  /**
   * Returns true after sending the event, and is used for the action bar back action, the link
   * button and condition.
   */
  private val backAction: () -> Boolean = {
    sendWorkflowEvent(SolutionState.Loading)
    true
  }

  /**
   * The factory runs only when viewModelLazy is first read, so argument "a" must be present by
   * then.
   */
  private val viewModelLazy: Lazy<RegisterTermsViewModel> = viewModels(
      factoryProducer = ViewModelProviderFactory {
        with(requireArguments()) {
          val registrationToken = getRequiredString("a")
          RegisterTermsViewModel(
              registrationToken,
              SelvemexSDK.getInstance().registrationService,
              SelvemexSDK.getInstance(),
              SelvemexSDK.getInstance().loginService,
              ServicesInjector.lock.getInstance().logger,
          )
        }
      }
  )

  override val viewModel: RegisterTermsViewModel
      get() = viewModelLazy.value
  override val titleResId: Int = R.string.register_terms_and_conditions_message
  override val formatResId: Int =
    R.string.register_terms_and_conditions_terms_and_policy

  /**
   * onConfirm and condition return the same lambda instances on every read.
   */
  override val onConfirm get() = continueAction
  override val condition get() = backAction

  /**
   * Shows a one-button dialog asking the user to accept the terms; it does nothing if the fragment
   * has no context.
   */
  override fun onValidationFailed() {
    context?.let {
      val title = getString(R.string.register_terms_and_conditions_accept_terms_title)
      MessageDialog(
          context = it,
          title = title,
          icon = FontIcon("exclamation-circle"),
          message = getString(R.string.terms_and_conditions_no_accepted_dialog_message),
          buttons = listOf(
              MessageDialog.DialogButton(
                  label = getString(R.string.common_ok),
                  style = MessageDialog.ButtonStyle.PRIMARY,
              )
          ),
      ).show()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // If there is no action bar, no title, back action or close action is set.
    getActionbar()?.apply {
      setTitle(R.string.register_terms_and_conditions_title)
      setBackAction { backAction() }
      setEndAction1(
          DDYActionBarAction(
              FontIcon("times-regular")
          ) { showDefaultConfirmDialog() },
          null
      )
    }
    with(binding) {
      linkButton.visibility = View.VISIBLE
      listItem.visibility = View.VISIBLE
      listItem.label = requireArguments().getRequiredString("a")
      linkButton.setOnClickListener { backAction() }
    }
  }

  override fun onErrorDismissed() {
    sendWorkflowEvent(SolutionState.Failure)
  }

  /**
   * The login state is not inspected, so even a null state reports Success.
   */
  override fun onLoginState(loginState: LoginState?) {
    sendWorkflowEvent(SolutionState.Success())
  }
}

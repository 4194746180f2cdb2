/*
 * Runs a one-time-code entry step of a workflow: it binds the screen's views, starts a one-minute
 * resend countdown, submits typed codes to EnterOtpViewModel and turns each otpState value into a
 * workflow event or a dialog. onViewCreated must build the binding before setUpListeners and
 * observeViewModelEvents run, since both read binding. Results leave through sendWorkflowEvent:
 * Success after a login, Dismissed through dismissAction and Pending through cancelAction. The
 * view model is told of OnCreateView and OnDestroyView around the view's lifetime.
 */
package com.selvemex.idk.internal

import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.views.ResendCodeButton
import com.selvemex.idk.workflow.locallogin.enteremailedotp.EnterOtpViewModel
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.text.DDYTextView
import kotlin.jvm.internal.Ref
import ui.components.DDYActionBarAction

internal class EnterOtpFragment : WorkflowStepFragment<EnterOtpViewModel>(R.layout.idk_fragment_enter_otp) {

  private val bindingHolder = ViewBindingHolder<CodeEntryBinding>()
  /**
   * Scoped to this fragment; the factory builds EnterOtpViewModel with no arguments.
   */
  override val viewModel: EnterOtpViewModel by viewModels(
    factoryProducer = ViewModelFactoryProducer { EnterOtpViewModel() }
  )

  /**
   * onConfirm maps to dismissAction, so confirming sends StepResult.Dismissed; condition maps to
   * cancelAction, which sends StepResult.Pending and returns true.
   */
  override val onConfirm: () -> Unit get() = dismissAction
  override val condition: () -> Boolean get() = cancelAction
  internal val dismissAction: () -> Unit = RetryEventAction()
  internal val cancelAction: () -> Boolean = BackEventAction()

  /**
   * Reads the holder, so it is only usable once initBinding has run in onViewCreated.
   */
  val binding: CodeEntryBinding get() = bindingHolder.binding

  private inner class RetryEventAction : () -> Unit {
    override fun invoke() = sendWorkflowEvent(StepResult.Dismissed)
  }

  private inner class BackEventAction : () -> Boolean {
    override fun invoke(): Boolean {
      sendWorkflowEvent(StepResult.Pending)
      return true
    }
  }

  fun setUpListeners() {
    binding.resendSmsButton.setOnClickListener { showNoAccessDialog() }
    binding.resendCallButton.setOnClickListener { viewModel.resendOtp() }

    // Each text change starts the confirm button's spinner and submits the whole current text; the
    // spinner is stopped when the next otpState value arrives.
    binding.codeInput.addTextChangeListener { returnValue ->
      binding.confirmButton.startLoading()
      viewModel.confirmOtp(returnValue.toString())
    }
  }

  /**
   * Returns without showing anything when the fragment has no context. The dialog sits in an
   * ObjectRef so buttons built before it exists can reach it later: the cancel button dismisses
   * through element, and the contact button gets the same holder.
   */
  fun showNoAccessDialog() {
    val context = context ?: return
    val dialog = Ref.ObjectRef<MessageDialog?>()
    val dialogTitle = getString(R.string.otp_login_dialog_no_access_title)
    val dialogIcon = FontIcon("lock")
    val dialogSubtitle = getString(R.string.otp_login_dialog_no_access_description)

    // buttons is empty, so only the three custom buttons appear; the primary one calls
    // cancelAction, which sends Pending, and the last one only dismisses.
    dialog.element = MessageDialog(
      context,
      dialogTitle,
      dialogIcon,
      dialogSubtitle,
      buttons = emptyList(),
      customButtons = listOf(
        DDYButtonPrimary(context).apply {
          text = getString(R.string.otp_login_use_different_email)
          setOnClickListener { cancelAction() }
        },
        DDYButtonSecondary(context).also {
          setupAsContactCustomerService(context, it, DismissDialogAction(dialog, this@EnterOtpFragment))
        },
        DDYButtonSecondary(context).apply {
          text = getString(R.string.common_cancel)
          setOnClickListener { dialog.element?.dismiss() }
        }
      )
    )

    dialog.element?.show()
  }

  fun observeViewModelEvents() {
    viewModel.otpState.observe(viewLifecycleOwner) { newState ->
      binding.confirmButton.stopLoading()
      when (newState) {
        is OtpOutcome.OtpResult -> when (val otpResult = newState.result) {
          is LoginOutcome3.Success ->
            sendWorkflowEvent(StepResult.Success(LoginOutcome.Result(otpResult.loginState, null)))
          is LoginOutcome3.InvalidPassword -> {
            // A wrong code shows a dialog with the result's message and try-again and cancel
            // buttons; when the fragment is detached nothing is shown.
            val context = context
            if (context != null) {
              MessageDialog(
                context,
                getString(R.string.register_confirm_email_code_wrong_code),
                FontIcon("exclamation-circle"),
                otpResult.message,
                listOf(
                  MessageDialog.DialogButton(
                    label = getString(R.string.common_try_again),
                    style = MessageDialog.ButtonStyle.PRIMARY,
                    onClick = ResetActionLambda(this)
                  ),
                  MessageDialog.DialogButton(
                    label = getString(R.string.common_cancel),
                    style = MessageDialog.ButtonStyle.SECONDARY,
                    onClick = WorkflowEventAction2(this)
                  )
                )
              ).show()
            }
          }
          else -> {
            // Only SdkError carries its own error; any other outcome reaching here is reported as
            // RemoteServiceError.
            val error = when (otpResult) {
              is LoginOutcome3.SdkError -> otpResult.error
              else -> SelvemexSDKError.RemoteServiceError
            }
            val context = context
            if (context != null) {
              // The three handlers are passed in this order with the error to handleOrThrow; both
              // retry-style handlers get RetryClickAction2, the login handler gets
              // BackClickFunction, and all share dismissAction.
              CompositeSdkErrorHandler(
                ErrorDialogHandler(context, RetryClickAction2(this), dismissAction),
                LoginErrorHandler(context, BackClickFunction(this), dismissAction, AlertDialogHelper),
                GenericErrorHandler(context, RetryClickAction2(this), dismissAction, AlertDialogHelper)
              ).handleOrThrow(error)
            }
          }
        }
        // A no-result state restarts the resend countdown.
        OtpOutcome.OtpNoResult -> binding.resendCallButton.startCountdown()
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dispatched after super.onDestroyView, so the view model hears of it once the fragment's own
    // teardown has run.
    viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Dispatched before super.onViewCreated runs.
    viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
    super.onViewCreated(view, savedInstanceState)
    // Looks up every required child view; the first missing one fails with its resource name.
    bindingHolder.initBinding {
      // missingId always holds the ID currently looked up, so when a check fails it still names
      // the absent view for the error below.
      var missingId = R.id.enter_otp_confirm_code_message
      val descriptionText = ViewBindings.findChildViewById<DDYTextView>(view, missingId)
      if (descriptionText != null) {
        missingId = R.id.enter_otp_continue_button
        val confirmButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, missingId)
        if (confirmButton != null) {
          missingId = R.id.enter_otp_no_access_button
          val noAccessButton = ViewBindings.findChildViewById<ResendCodeButton>(view, missingId)
          if (noAccessButton != null) {
            missingId = R.id.enter_otp_numeric_input_bottom_divider_layout
            // Both divider views are only checked for presence and are not passed to the binding.
            if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
              missingId = R.id.enter_otp_numeric_input_layout
              val codeInput = ViewBindings.findChildViewById<DDYNumericInputLayout>(view, missingId)
              if (codeInput != null) {
                missingId = R.id.enter_otp_numeric_input_top_divider_layout
                if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
                  missingId = R.id.enter_otp_resend_code_button
                  val resendCallButton = ViewBindings.findChildViewById<ResendCodeButton>(view, missingId)
                  if (resendCallButton != null) {
                    // The root view is cast to ScrollView; any other root type throws
                    // ClassCastException here.
                    return@initBinding CodeEntryBinding(
                      view as ScrollView,
                      descriptionText,
                      confirmButton,
                      noAccessButton,
                      codeInput,
                      resendCallButton
                    )
                  }
                }
              }
            }
          }
        }
      }
      val resourceName = view.resources.getResourceName(missingId)
      throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    // Keeps the soft keyboard hidden when the window takes focus.
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    getActionbar()?.apply {
      setTitle(getString(R.string.otp_login_title))
      setBackAction(InvokeCallbackAction(this@EnterOtpFragment))
      setEndAction1(DDYActionBarAction(FontIcon("times-regular"), RetryPermissionAction(this@EnterOtpFragment)), null)
    }

    // The message is formatted with the required string argument stored under key "a".
    binding.descriptionText.text = getString(R.string.otp_login_confirmation_code_message, requireArguments().getRequiredString("a"))
    binding.resendCallButton.apply {
      // 60 * 1 * 1000 = 60000 ms, a one-minute countdown started at once; an OtpNoResult state
      // restarts it.
      countDownTimer = ResendCodeTimer(60 * 1L * 1000L, this)
      startCountdown()
    }

    setUpListeners()
    observeViewModelEvents()
  }
}

/*
 * Runs the smart-card PIN signing screen. The view model, the smart card and the hash to sign are
 * all read from the PAYLOAD argument. Each user outcome, whether a chosen solution, cancel,
 * dismiss or retry, is sent on as a workflow event. The binding is stored before
 * super.onViewCreated runs, so pinInput and smartCardItem, which read through it, work from then
 * on. After that the forgot-PIN button, the warning observer and the PIN text listener are wired
 * up.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.workflow.action.pin.PinActionFragment
import com.selvemex.idk.workflow.action.sign.pin.PinSignStep
import com.selvemex.idk.workflow.action.sign.pin.SignRequestPinViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import dialog.MessageDialog

@Suppress("unused")
internal class SignWithSmartCardFragment : PinActionFragment<SignRequestPinViewModel>(R.layout.idk_fragment_sign_pin_approval) {
    override val viewModel: SignRequestPinViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory {
            // A missing PAYLOAD makes requireNotNull throw IllegalArgumentException, and a
            // fragment with no arguments at all makes requireArguments throw
            // IllegalStateException.
            val action =
                requireNotNull(requireArguments().getParcelable<NotificationAction.SignWithSmartCard>("PAYLOAD"))

            SignRequestPinViewModel(
                smartCardService = SelvemexSDK.getInstance().smartCardService,
                smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
                payload = action,
                selvemexSDK = SelvemexSDK.getInstance(),
                idkLogger = ServicesInjector.lock.getInstance().logger,
            )
        }
    )
    override val pinInput get() = viewBinding.otpInputField
    override val smartCardItem get() = viewBinding.smartCardItemView
    /**
     * The payload is read again from the arguments on every access and is not cached, so each read
     * fails the same way when PAYLOAD is absent.
     */
    override val smartCard: SmartCard
        get() = requireNotNull(requireArguments().getParcelable<NotificationAction.SignWithSmartCard>("PAYLOAD"))
            .signPayload.smartCard
    override val hashToSign: String
        get() = requireNotNull(requireArguments().getParcelable<NotificationAction.SignWithSmartCard>("PAYLOAD"))
            .signPayload.hashToSign
    private val viewBindingHolder = ViewBindingHolder<SignSmartCardBinding>()
    private val viewBinding get() = viewBindingHolder.viewBinding
    override val labelProvider: LabelProvider by lazy { ESignStringProvider(requireActivity().applicationContext) }
    override fun onSolutionSelected(solution: StepSolution) {
        sendWorkflowEvent(SolutionResult2.SolutionSelected(solution))
    }

    override fun onCancelClicked() {
        sendWorkflowEvent(SolutionResult2.Cancel)
    }

    override fun onDismissed() {
        sendWorkflowEvent(SolutionResult2.Dismiss)
    }

    override fun onPinRetry() {
        sendWorkflowEvent(SolutionResult2.Retry)
    }

    override fun showTokenBlockedDialog() {
        // When the fragment has no context, for example once it is detached, no dialog is built or
        // shown.
        context?.let {
            // This is a var so that the customer-service callback, built inside the constructor
            // call, can reach the dialog assigned after construction. It is still null until then.
            var dialog: MessageDialog? = null

            val messageDialog = MessageDialog(
                context = it,
                title = getString(R.string.common_smart_card_error_token_blocked_title),
                icon = SmartCardIconFactory.create("ban"),
                message = getString(R.string.esgn_sign_pin_message_token_blocked),
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_ok),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = {
                            sendWorkflowEvent(SolutionResult2.Dismiss)
                        },
                    )
                ),
                customButtons = listOf(
                    DDYButtonSecondary(context = it).also { button ->
                        setupAsContactCustomerService(it, button) {
                            // Unlike the OK button's handler, this one dismisses the dialog
                            // explicitly before sending Dismiss.
                            dialog?.dismiss()
                            sendWorkflowEvent(SolutionResult2.Dismiss)
                        }
                    }
                ),
            )
            dialog = messageDialog

            messageDialog.show()
        }

    }

    private fun onForgotPinClicked(view: View) {
        viewModel.onForgotPinClicked()
    }

    fun observeViewModelEvents() {
        // The alert text depends on the step: entry warns of a different account and confirm warns
        // of a different token. Any other value keeps the previous text, yet the alert is still
        // shown.
        viewModel.warningMessage.observe(viewLifecycleOwner) { warningMessage ->
            when (warningMessage) {
                is PinSignStep.PinEntryStep -> viewBinding.smartCardLockedAlert.text = getString(R.string.esgn_sign_pin_warning_different_account)
                is PinSignStep.PinConfirmStep -> viewBinding.smartCardLockedAlert.text = getString(R.string.esgn_sign_pin_warning_different_token)
                else -> {}
            }
            viewBinding.smartCardLockedAlert.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This must come before super.onViewCreated, because any read of viewBinding before this
        // assignment throws.
        viewBindingHolder.viewBinding = SignSmartCardBinding.bind(view)

        super.onViewCreated(view, savedInstanceState)
        viewBinding.forgotPinButton.setOnClickListener(::onForgotPinClicked)
        observeViewModelEvents()
        pinInput.addTextChangeListener(SignPinInputListener(this))
    }
}

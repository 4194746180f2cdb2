/*
 * Shows the PIN step for deleting a smart card. The card, the hash to sign and the view model's
 * input all come from the NotificationAction.DeleteSmartCard stored under the "PAYLOAD" argument.
 * Once the view is bound, entering a full-length PIN asks the view model to sign it. The base
 * fragment's outcome callbacks each map to one SolutionResult3 workflow event, and a blocked token
 * shows a dialog whose buttons report failure or pending.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.views.smartcard.SmartCardItem
import com.selvemex.idk.workflow.action.deletesmartcard.pin.DeleteSmartCardPinViewModel
import com.selvemex.idk.workflow.action.pin.PinState
import com.selvemex.idk.workflow.action.pin.PinActionFragment
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import dialog.MessageDialog

internal class DeleteSmartCardPinFragment : PinActionFragment<DeleteSmartCardPinViewModel>(R.layout.idk_fragment_delete_smart_card_pin) {

	companion object {
		private fun DeleteSmartCardPinFragment.onForgotPinClicked(view: View) {
			val viewModel = this.viewModel
			if (viewModel.featureFlagStorage.isFeatureFlagEnabled(FeatureFlag.CUSTOM_FORGOT_PIN_BUTTON)) {
				viewModel.pinState.value = PinState.ForgotPin
			} else {
				viewModel.pinState.value = PinState.ForgotPin
			}
		}
	}

	private val bindingHolder = ViewBindingHolder<DeleteSmartCardPinBinding>()

	/**
	 * Re-reads the argument on every access: requireNotNull throws if "PAYLOAD" is missing, and
	 * the cast throws if it holds another parcelable type.
	 */
	override val smartCard
		get() = (requireNotNull(requireArguments().getParcelable<Parcelable>("PAYLOAD")) as NotificationAction.DeleteSmartCard)
			.smartCardDeletionPayload.smartCard

	override val hashToSign
		get() = (requireNotNull(requireArguments().getParcelable<Parcelable>("PAYLOAD")) as NotificationAction.DeleteSmartCard)
			.smartCardDeletionPayload.hashToSign

	override val labelProvider: LabelProvider
		by lazy { DeleteSmartcardTexts(requireActivity().applicationContext) }

	/**
	 * The factory runs only on first access, so the arguments must already be set; the logger
	 * comes from ServicesInjector.lock, the other services from SelvemexSDK.
	 */
	override val viewModel: DeleteSmartCardPinViewModel
		by viewModels(factoryProducer = ViewModelProviderFactory {
			val payload = requireNotNull(requireArguments().getParcelable<Parcelable>("PAYLOAD")) as NotificationAction.DeleteSmartCard

			DeleteSmartCardPinViewModel(
				payload,
				SelvemexSDK.getInstance().loginService,
				SelvemexSDK.getInstance().smartCardService,
				RepositoriesInjector.getInstance().smartCardRepository,
				SelvemexSDK.getInstance(),
				ServicesInjector.lock.getInstance().logger
			)
		})

	override val smartCardItem: SmartCardItem<SmartCard>
		get() = bindingHolder.binding.deleteSmartCardItem

	override val pinInput
		get() = bindingHolder.binding.deleteSmartCardPinLayout

	override fun showTokenBlockedDialog() {
		// Shows nothing when the fragment has no context.
		val context = context ?: return
		// Declared before the buttons so their handlers can dismiss the dialog, which is only
		// assigned at the end.
		var contactSupportDialog: MessageDialog? = null

		val title = getString(R.string.common_smart_card_error_token_blocked_title)
		val icon = createFontIcon(
			title, "getString(R.string.commo\u2026rror_token_blocked_title)", "ban"
		)
		val message = getString(R.string.delete_smartcard_pin_message_token_blocked)
		val closableOptions = emptyList<MessageDialog.DialogButton>()

		// Dismisses the dialog and ends the step as FailureResult.
		val contactSupportButton = DDYButtonPrimary(context).apply {
			setupAsContactCustomerService(context, this) {
				contactSupportDialog?.dismiss()
				sendWorkflowEvent(SolutionResult3.FailureResult)
			}
		}

		// Dismisses the dialog and reports PendingResult.
		val okButton = DDYButtonSecondary(context).apply {
			text = getString(R.string.common_ok)
			setOnClickListener {
				contactSupportDialog?.dismiss()
				sendWorkflowEvent(SolutionResult3.PendingResult)
			}
		}

		val buttons = listOf(contactSupportButton, okButton)

		// Assigned before any click can occur, so both button handlers see the dialog they close.
		contactSupportDialog = MessageDialog(context, title, icon, message, closableOptions, buttons)
			.also(MessageDialog::show)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The binding is set before super.onViewCreated, because smartCardItem and pinInput read
		// it.
		bindingHolder.binding = DeleteSmartCardPinBinding.bind(view)
		super.onViewCreated(view, savedInstanceState)

		bindingHolder.binding.idkForgotPinButton.setOnClickListener {
			onForgotPinClicked(it)
		}

		// Signs as soon as the text reaches maxLength; with a maxLength of 4, the fourth digit
		// triggers sign with all four.
		pinInput.addTextChangeListener {
			if (it.length == pinInput.maxLength) {
				viewModel.sign(it.toString())
			}
		}
	}

	/**
	 * Each callback below sends one result: SuccessResult with the chosen solution,
	 * CancelledResult on dismissal, PendingResult on PIN retry, FailureResult on cancel.
	 */
	override fun onSolutionSelected(solution: StepSolution) {
		sendWorkflowEvent(SolutionResult3.SuccessResult(solution))
	}

	override fun onDismissed() {
		sendWorkflowEvent(SolutionResult3.CancelledResult)
	}

	override fun onPinRetry() {
		sendWorkflowEvent(SolutionResult3.PendingResult)
	}

	override fun onCancelClicked() {
		sendWorkflowEvent(SolutionResult3.FailureResult)
	}
}

/*
 * Base screen for unlocking a smart card with its PIN. On first creation it starts a smart-card
 * login through the view model's login service. Each text change in the numeric input sends that
 * text for validation against the pending card's login payload. Results come back as one-shot
 * events on the view model's events stream. observeViewModelEvents turns them into calls to the
 * abstract hooks, or into a PIN solution passed to dispatchUnlockAction. The binding must be set
 * in onViewCreated before anything reads it, and view creation and destruction are reported to the
 * view model.
 */
package com.selvemex.idk.internal

import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockViewModel
import com.selvemex.idk.workflow.authenticate.unlock.SdkErrorHandler
import com.selvemex.idk.workflow.authenticate.unlock.StartLoadingAction
import com.selvemex.idk.workflow.authenticate.unlock.UnlockState
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import kotlin.jvm.internal.Ref

internal abstract class AuthenticatorUnlockFragment : BaseLoadingFragment<AuthenticatorUnlockViewModel>(R.layout.idk_fragment_unlock_authenticator) {
	
	companion object {
		private const val NO_FLAGS = 0
	}

	abstract val smartCard: SmartCard

	abstract fun dispatchUnlockAction(action: AuthenticateSolution.PinSolution)

	abstract fun onRetryRequested()

	abstract fun onRetry()

	abstract fun onUnlockCancelled()

	abstract fun setupViews()
	abstract fun showAttemptsExceeded()
	abstract fun showLoading()
	abstract fun showPinError()

	private val bindingHolder = BindingHolder<SmartCardFormBinding>()

	/**
	 * Bound reference to onRetry, so onConfirm resolves to the subclass's override of onRetry.
	 */
	internal val retryCallback = ::onRetry

	override val onConfirm: () -> Unit
		get() = retryCallback

	internal val binding: SmartCardFormBinding
		get() = bindingHolder.binding

	/**
	 * Returns null when no animation resource is given (nextAnim 0). Otherwise it attaches a
	 * listener that gets this fragment, the enter flag and a target translation Z of 0.
	 */
	final override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
		if (nextAnim == 0) null else AnimationUtils.loadAnimation(context, nextAnim)?.apply {
			setAnimationListener(FragmentTranslationZListener(
				fragment = this@AuthenticatorUnlockFragment,
				translationEnabled = enter,
				targetTranslationZ = 0f
			))
		}

	final override fun onDestroyView() {
		super.onDestroyView()
		viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
		super.onViewCreated(view, savedInstanceState)
		// Must be set before setupViews and every later binding access, because binding reads from
		// the holder.
		bindingHolder.binding = SmartCardFormBinding.bind(view)
		setupViews()
		binding.smartCardItem.setSmartCardProperties(smartCard)
		binding.linkButton.setOnClickListener {
			onForgotPinClicked(it)
		}
		observeViewModelEvents()
		// Only on a fresh creation: when a saved state is restored, the login is not started
		// again.
		if (savedInstanceState == null) {
			val loginAction = smartCard
			viewModel.loading.value = true
			viewModel.loginService.loginWithSmartCard(loginAction, StartLoadingAction(viewModel), SdkErrorHandler(viewModel))
		}
		// Loading is shown and the input is disabled before validating; stopLoading in the event
		// observer ends the loading started here.
		binding.numericInput.addTextChangeListener {
			binding.smartCardItem.startLoading()
			binding.numericInput.dismissPopup()
			binding.numericInput.isEnabled = false
			// checkNotNull throws IllegalStateException if no pending card is set by the time the
			// text changes.
			viewModel.loginService.validateLoginWithSmartCard(
				it.toString(),
				checkNotNull(viewModel.pendingCard).smartCardLoginPayload,
				UnlockLoginStateHandler(viewModel),
				AuthenticatorUnlockErrorHandler(viewModel)
			)
		}
	}

	private fun onForgotPinClicked(view: View) {
		if (viewModel.featureFlagStorage.isFeatureFlagEnabled(FeatureFlag.CUSTOM_FORGOT_PIN_BUTTON)) {
			viewModel.state.value = UnlockState.Idle
		} else {
			viewModel.state.value = UnlockState.Cancelled
		}
	}

	/**
	 * Same steps as the contact button's handler: dismiss the dialog if one is held, clear the
	 * repository selection, then retry.
	 */
	private fun onDismissClicked(dialog: Ref.ObjectRef<MessageDialog?>, view: View) {
		dialog.element?.dismiss()
		viewModel.smartCardRepository.clearSelection()
		onRetry()
	}

	fun showIssueDialog() {
		// Does nothing when the fragment has no context.
		val context = context ?: return
		// A Ref holder lets the button lambdas, built inside the constructor call, reach the
		// dialog that is only assigned after construction.
		val dialogRef = Ref.ObjectRef<MessageDialog?>()
		dialogRef.element = MessageDialog(
			context = context,
			title = getString(R.string.authenticate_unlock_notification_issue_title),
			icon = FontIcon("exclamation-circle"),
			message = getString(R.string.authenticate_unlock_notification_issue_message),
			buttons = listOf(MessageDialog.DialogButton(
				label = getString(R.string.common_try_again),
				style = MessageDialog.ButtonStyle.PRIMARY,
				onClick = ::onRetryRequested
			)),
			customButtons = listOf(
				DDYButtonSecondary(context).apply {
					setupAsContactCustomerService(context, this) {
						dialogRef.element?.dismiss()
						viewModel.smartCardRepository.clearSelection()
						onRetry()
					}
				},
				DDYButtonSecondary(context).apply {
					text = getString(R.string.common_cancel)
					setOnClickListener { onDismissClicked(dialogRef, it) }
				},
			)
		)
		dialogRef.element!!.show()
	}

	private fun observeViewModelEvents() {
		// Observed with viewLifecycleOwner, so updates stop when the view is destroyed.
		viewModel.events.observe(viewLifecycleOwner, Observer { event ->
			val something = event.value
			binding.smartCardItem.stopLoading()
			binding.numericInput.dismissPopup()
			when {
				// Each branch acts only when consume() returns non-null, so a result is handled at
				// most once; TimedOut dispatches an Unlocked solution with the current input text.
				something == UnlockResult.TimedOut -> event.consume()?.also {
					dispatchUnlockAction(AuthenticateSolution.PinSolution.Unlocked(smartCard, binding.numericInput.textInput))
				}
				something == UnlockResult.Failed -> event.consume()?.also {
					dispatchUnlockAction(AuthenticateSolution.PinSolution.UnlockedWithTermsRequired(smartCard, binding.numericInput.textInput))
				}
				something == UnlockResult.Idle -> event.consume()?.also {
					dispatchUnlockAction(AuthenticateSolution.PinSolution.AccountDeactivated(smartCard, binding.numericInput.textInput))
				}
				something == UnlockResult.Cancelled -> event.consume()?.also { showLoading() }
				something == UnlockResult.Locked -> event.consume()?.also { showPinError() }
				something == UnlockResult.Success -> event.consume()?.also { showAttemptsExceeded() }
				// The error dialog's retry and cancel are handled by PinSubmitAction and
				// RenewalStopAction, each given this fragment.
				something is UnlockResult.SDKError -> event.consume()?.also {
					showErrorDialog(
						fragment = this,
						error = something.error,
						onRetryClick = PinSubmitAction(this),
						onCancelClick = RenewalStopAction(this)
					)
				}
			}
		})
	}
}

/** The workflow unlock screen names this base AuthenticateUnlockFragment, with its view model type. */
internal typealias AuthenticateUnlockFragment<VM> = AuthenticatorUnlockFragment

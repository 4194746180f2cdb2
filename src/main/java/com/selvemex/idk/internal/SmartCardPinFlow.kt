/*
 * Runs smart-card PIN creation as an event source. Subscribing stores the callback and starts the
 * solution flow, whose result opens the PIN entry screen. PinWorkflowEvents passed to accept move
 * between entering and confirming the PIN. A confirmed success hands the email, type, PIN and
 * token to startPinCreation. subscribe must set solutionCallback before accept handles a cancel or
 * a back from the first screen; otherwise requireNotNull throws.
 */
package com.selvemex.idk.internal

import androidx.annotation.CallSuper
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.ConfirmPinScreen
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinCreationMessage
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinScreen
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinWorkflowEvent
import com.selvemex.sdk.SmartCard

internal abstract class SmartCardPinFlow(
	private val viewConfig: ConfirmedScreen,
	private val type: SmartCard.Type,
	private val email: String,
	private val fragmentNavigator: (FragmentWithStep) -> Unit,
	private val forceNewPin: Boolean,
) : SuspendingEventSource<IntroEvent.SmartCardCreated>() {

	internal var solutionCallback: ResumableSolutionCallback<in IntroEvent.SmartCardCreated>? = null

	abstract fun startSolutionFlow(
		callback: ResultHolder<String>,
		confirmedScreen: ConfirmedScreen,
	)

	abstract fun startPinCreation(
		email: String,
		type: SmartCard.Type,
		solution: String,
		firebaseToken: String,
	)

	override fun subscribe(solutionCallback: ResumableSolutionCallback<in IntroEvent.SmartCardCreated>) {
		this.solutionCallback = solutionCallback
		startSolutionFlow(object : ResultHolder<String> {
			// The solution string becomes the firebaseToken of the PIN screen; no PIN exists yet,
			// so pin is null.
			override fun set(solution: String) {
				openPinScreen(
					pin = null,
					pinScreenConfig = PinScreen,
					forceNewPin = forceNewPin,
					firebaseToken = solution,
					transition = WorkflowTransition.SlideFromRightTransition,
				)
			}

			// These use the subscribe parameter, not the stored property of the same name.
			override fun isReady(): Boolean = solutionCallback.isReady()

			override fun reset() {
				solutionCallback.reset()
			}
		}, viewConfig)
	}

	@CallSuper
	override fun accept(event: Any) {
		if (event is PinWorkflowEvent) {
			when (event) {
				PinWorkflowEvent.CancelEvent -> requireNotNull(solutionCallback).reset()
				is PinWorkflowEvent.SuccessEvent -> {
					// A success on the first entry opens ConfirmPinScreen with the entered PIN;
					// only a success on the confirmation screen starts creation.
					if (event.isPinConfirmation) {
						startPinCreation(
							email = email,
							type = type,
							solution = event.solution,
							firebaseToken = event.firebaseToken,
						)
					} else {
						openPinScreen(
							pin = event.solution,
							pinScreenConfig = ConfirmPinScreen,
							forceNewPin = forceNewPin,
							firebaseToken = event.firebaseToken,
							transition = WorkflowTransition.SlideFromRightTransition,
						)
					}
				}
				is PinWorkflowEvent.BackEvent -> {
					// Back from confirmation reopens PinScreen sliding from the left, with no PIN
					// carried.
					if (event.isPinConfirmation) {
						openPinScreen(
							pin = null,
							pinScreenConfig = PinScreen,
							forceNewPin = forceNewPin,
							firebaseToken = event.firebaseToken,
							transition = WorkflowTransition.SlideFromLeftTransition,
						)
					} else {
						// Back from the first PIN screen calls isReady on the stored callback and
						// opens no screen.
						requireNotNull(solutionCallback).isReady()
					}
				}
			}
		}
	}

	/**
	 * Wraps a new PinFragment with the given transition and hands it to fragmentNavigator;
	 * viewConfig always comes from the constructor.
	 */
	private fun openPinScreen(
		pin: String?,
		pinScreenConfig: PinCreationMessage,
		forceNewPin: Boolean,
		firebaseToken: String,
		transition: WorkflowTransition,
	) {
		fragmentNavigator(FragmentWithStep(
			fragment = PinFragment.newInstance(
				pin = pin,
				pinScreenConfig = pinScreenConfig,
				forceNewPin = forceNewPin,
				firebaseToken = firebaseToken,
				viewConfig = viewConfig,
			),
			animation = transition
		))
	}
}

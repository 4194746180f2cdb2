package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.biometric.SmartCardBiometricActivationViewModel

// Schedules the view model's timeout runnable on its handler
internal class BiometricActivationDelayedAction(
	private val viewModel: SmartCardBiometricActivationViewModel
) : () -> Unit {

	override fun invoke() {
		// timeoutHandler is Lazy, so the first call creates the handler. Every call posts the
		// runnable again, so repeated calls queue it more than once.
		viewModel.timeoutHandler.postDelayed(viewModel.timeoutRunnable, viewModel.timeoutMillis)
	}

}

/*
 * When invoked, clears the TOTP input of the given fragment's view binding.
 */
package com.selvemex.idk.internal

internal class SyncTriggerAction(private val viewModel: EnterTotpFragment) : () -> Unit {

	override fun invoke() {
		viewModel.viewBinding.totpInput.clear()
	}
}

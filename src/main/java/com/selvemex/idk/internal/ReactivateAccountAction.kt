/*
 * Starts account reactivation: disables both items, shows loading on the second, then calls
 * reactivateAccount with an observer and error handler built from the view model.
 */
package com.selvemex.idk.internal

internal class ReactivateAccountAction(private val fragment: AccountDeactivatedFragment3<*>) : () -> Unit {

	override fun invoke() {
		fragment.binding.secondItem.stopLoading()
		fragment.binding.firstItem.isEnabled = false
		fragment.binding.secondItem.isEnabled = false
		fragment.binding.secondItem.startLoading()
		with(fragment.viewModel) {
			loginService.reactivateAccount(true, AccountDeactivatedObserver(this), AccountDeactivatedErrorHandler(this))
		}
	}
}

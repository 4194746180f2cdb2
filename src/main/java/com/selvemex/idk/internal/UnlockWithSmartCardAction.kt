/*
 * Starts a smart card unlock: it marks the smart card item and the view model as loading, then
 * calls the login service with success and error handlers bound to that same view model.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.idk.workflow.authenticate.unlock.SdkErrorHandler
import com.selvemex.idk.workflow.authenticate.unlock.StartLoadingAction

/** An action that unlocks the authenticator using the smart card. */
internal class UnlockWithSmartCardAction(
        private val fragment: AuthenticatorUnlockFragment
) : () -> Unit {
    override fun invoke() {
        fragment.binding.smartCardItem.startLoading()
        with (fragment.viewModel) {
            loading.value = true
            loginService.loginWithSmartCard(fragment.smartCard, StartLoadingAction(this), SdkErrorHandler(this))
        }
    }
}

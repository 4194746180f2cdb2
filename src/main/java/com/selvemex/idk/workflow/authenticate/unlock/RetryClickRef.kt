/*
 * Retries smart-card login for the fragment's current card: loading goes true at once,
 * StartLoadingAction arms the 25-second timeout, SdkErrorHandler handles errors.
 */
package com.selvemex.idk.workflow.authenticate.unlock

internal class RetryClickRef(private val fragment: AuthenticatorUnlockFragment) : () -> Unit {
    override fun invoke() {
        val vm = fragment.viewModel
        val card = fragment.smartCard
        vm.loading.value = true
        vm.loginService.loginWithSmartCard(
            card,
            StartLoadingAction(vm),
            SdkErrorHandler(vm)
        )
    }
}

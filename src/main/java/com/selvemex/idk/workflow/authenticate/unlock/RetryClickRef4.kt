/*
 * Sets loading, then calls loginWithSmartCard on the fragment's card, passing StartLoadingAction
 * for the Loading state and SdkErrorHandler for SDK errors.
 */
package com.selvemex.idk.workflow.authenticate.unlock

internal class RetryClickRef4(private val fragment: AuthenticatorUnlockFragment) : () -> Unit {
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

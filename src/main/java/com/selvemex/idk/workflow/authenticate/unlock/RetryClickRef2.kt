/*
 * Starts login again with the fragment's smartCard, setting loading first; StartLoadingAction
 * moves state to Loading, and SdkErrorHandler reports failures.
 */
package com.selvemex.idk.workflow.authenticate.unlock

internal class RetryClickRef2(private val fragment: AuthenticatorUnlockFragment) : () -> Unit {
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

/*
 * Relaunches loginWithSmartCard for fragment.smartCard after setting loading true, with
 * StartLoadingAction arming the timeout and SdkErrorHandler mapping errors.
 */
package com.selvemex.idk.workflow.authenticate.unlock

internal class RetryClickRef3(private val fragment: AuthenticatorUnlockFragment) : () -> Unit {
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

/*
 * Click handler that puts the host's destructive button into its loading state, then runs
 * DeactivateAccountCoroutine with the host's view model.
 */
package com.selvemex.idk.internal

internal class DeactivateAccountClick(private val host: DeactivateAccountStartFragment) :
    Function0<Unit> {

    override operator fun invoke() = with(host) {
        binding.binding.destructiveButton.startLoading()
        DeactivateAccountCoroutine(viewModel).run()
    }
}

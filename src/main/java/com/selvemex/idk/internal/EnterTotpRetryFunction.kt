/*
 * Retries a TOTP entry for an EnterTotpFragment by reading the text from the fragment's totp
 * input. It then launches the view model's totpEntered on viewModelScope, using the view model's
 * own dispatcher.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class EnterTotpRetryFunction(private val receiver: EnterTotpFragment): () -> Unit {

    override fun invoke() {
        val enterTotpFragment = receiver
        val enterTotpViewModel = enterTotpFragment.viewModel
        val component = enterTotpFragment.viewBinding.totpInput
        val digiDField = component.textInput
        val totpCode = digiDField
        enterTotpViewModel.viewModelScope.launch(enterTotpViewModel.dispatcher, block = { enterTotpViewModel.totpEntered(totpCode) })
    }

}

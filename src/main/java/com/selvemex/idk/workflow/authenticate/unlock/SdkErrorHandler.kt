/*
 * Turns a login SDK error into UnlockState.SDKError after clearing loading, and drops the stored
 * smart-card selection for three error kinds.
 */
package com.selvemex.idk.workflow.authenticate.unlock

import com.selvemex.sdk.SelvemexSDKError

internal class SdkErrorHandler(private val viewModel: AuthenticatorUnlockViewModel) : (SelvemexSDKError) -> Unit {
    override fun invoke(sdkError: SelvemexSDKError) {
        viewModel.loading.value = false
        // Only these three error types clear the repository's card selection; every other error
        // keeps it.
        if (sdkError is SelvemexSDKError.AwaitingFace2Face ||
            sdkError is SelvemexSDKError.CertificateExpired ||
            sdkError is SelvemexSDKError.InvalidState) {
            viewModel.smartCardRepository.clearSelection()
        }
        viewModel.state.value = UnlockState.SDKError(sdkError)
    }
}

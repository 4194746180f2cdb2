/*
 * Error callback for createSmartCard: a KeyPairNotCreated error becomes the KeyPairNotCreated
 * state, whose dialog offers a retry, and every other error becomes SmartCardFailure; both are
 * posted to uiState.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation

import com.selvemex.sdk.SelvemexSDKError

internal class OnSmartCardErrorAction(
    private val viewModel: SmartCardCreationViewModel
) : Function1<SelvemexSDKError, Unit> {
    override fun invoke(error: SelvemexSDKError) {
        if (error is SelvemexSDKError.KeyPairNotCreated) {
            viewModel.uiState.postValue(CreationState.KeyPairNotCreated(error))
        } else {
            viewModel.uiState.postValue(CreationState.SmartCardFailure(error))
        }
    }
}

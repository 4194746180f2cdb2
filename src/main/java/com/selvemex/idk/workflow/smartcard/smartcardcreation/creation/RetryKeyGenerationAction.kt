/*
 * Retry handler for the key-pair failure dialog: it logs a KeyGenerationFailure tagged "retry" and
 * posts Loading so the spinner returns. It then calls createSmartCard again with fresh success and
 * error callbacks, the same path onViewCreated starts.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation

import com.selvemex.sdk.SelvemexSDKError

internal class RetryKeyGenerationAction(
    private val fragment: SmartCardCreationFragment,
    private val error: SelvemexSDKError
) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.idkLogger.logException(
            throwable = SmartCardCreationViewModel.KeyGenerationFailure(
                message = "retry",
                cause = error
            )
        )

        fragment.viewModel.uiState.postValue(CreationState.Loading)

        // Create the smart card; errors are delivered to the error callback.
        fragment.viewModel.createSmartCard(
            OnSmartCardCreatedAction(fragment.viewModel),
            OnSmartCardErrorAction(fragment.viewModel)
        )
    }
}

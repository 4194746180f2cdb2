/*
 * Cancel handler for the key-pair failure dialog: it logs a KeyGenerationFailure tagged "cancel"
 * that wraps the SDK error, then runs the fragment's resetScreenAction, which calls resetScreen.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation

import com.selvemex.sdk.SelvemexSDKError

internal class CancelKeyGenerationAction(
    private val fragment: SmartCardCreationFragment,
    private val error: SelvemexSDKError
) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.idkLogger.logException(
            throwable = SmartCardCreationViewModel.KeyGenerationFailure(
                message = "cancel",
                cause = error
            )
        )

        fragment.resetScreenAction.invoke()
    }
}

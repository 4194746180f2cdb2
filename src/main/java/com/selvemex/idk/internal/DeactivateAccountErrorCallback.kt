/*
 * Turns an account deactivation error into the view model's state.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.dangerzone.deactivateaccount.ConfirmDeactivateAccountViewModel
import com.selvemex.sdk.SelvemexSDKError

internal class DeactivateAccountErrorCallback(
    private val viewModel: ConfirmDeactivateAccountViewModel
) : (SelvemexSDKError) -> Unit {
    override fun invoke(
        sdkError: SelvemexSDKError
    ) {
        // An error that the view model reports as an invalid confirmation code becomes
        // AuthResult.Completed; any other error is wrapped as AuthResult.SDKError.
        viewModel.state.value = when {
            viewModel.isConfirmationCodeInvalid(sdkError) -> AuthResult.Completed
            else -> AuthResult.SDKError(sdkError)
        }
    }
}

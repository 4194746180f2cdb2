/*
 * Maps an SDK error onto the view model's check state: InvalidInput becomes Unavailable, and every
 * other error is wrapped in SDKError.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import com.selvemex.sdk.SelvemexSDKError

internal class OnSdkErrorStateLambda(private val viewModel: SmartCardBiometricActivationViewModel) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        viewModel.checkState.value = when (error) {
            is SelvemexSDKError.InvalidInput -> CheckState.Unavailable
            else -> CheckState.SDKError(error)
        }
    }
}

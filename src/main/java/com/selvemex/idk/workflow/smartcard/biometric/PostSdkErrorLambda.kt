package com.selvemex.idk.workflow.smartcard.biometric

import com.selvemex.sdk.SelvemexSDKError

internal class PostSdkErrorLambda(private val viewModel: SmartCardBiometricActivationViewModel) : (SelvemexSDKError) -> Unit {
    override fun invoke(sdkError: SelvemexSDKError) {
        // Uses postValue rather than setting the value, wrapping the SDK error in
        // EnableState.SDKError.
        viewModel.enableState.postValue(EnableState.SDKError(sdkError))
    }
}

/*
 * Reports a failed login by posting the SdkErrorMapper mapping of the SDK error as a LoginEvent.
 * postValue lets the SDK invoke this from any thread.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import com.selvemex.idk.internal.SdkErrorMapper
import com.selvemex.sdk.SelvemexSDKError

internal class LoginErrorHandler(viewModel: EnterPasswordViewModel) : (SelvemexSDKError) -> Unit {
    private val viewModel: EnterPasswordViewModel = viewModel

    override operator fun invoke(error: SelvemexSDKError) {
        this.viewModel.passwordState.postValue(EnterPasswordEvent.LoginEvent(SdkErrorMapper.mapError(error)))
    }
}

package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockViewModel
import com.selvemex.sdk.SelvemexSDKError

internal class AuthenticatorUnlockErrorHandler(private val viewModel: AuthenticatorUnlockViewModel) : (SelvemexSDKError) -> Unit {
    override fun invoke(e: SelvemexSDKError) {
        // Expired payload and invalid state count as cancellation, a blocked card as locked, a
        // wrong PIN as Success (the wrong PIN dialog); anything else surfaces as an SDK error.
        val result = when (e) {
            is SelvemexSDKError.SmartCardPayloadExpired -> UnlockResult.Cancelled
            is SelvemexSDKError.SmartCardBlocked -> UnlockResult.Locked
            is SelvemexSDKError.InvalidInput -> UnlockResult.Success
            is SelvemexSDKError.InvalidState -> UnlockResult.Cancelled
            else -> UnlockResult.SDKError(e)
        }
        viewModel.events.value = OneShotEvent(result)
    }
}

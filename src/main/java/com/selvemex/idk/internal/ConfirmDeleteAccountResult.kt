package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * The answer to an account deletion confirmation code: confirmed, a wrong code (the screen asks
 * again), or another error of the SDK.
 */
internal sealed class ConfirmDeleteAccountResult {
    object Success : ConfirmDeleteAccountResult()
    object Dismissed : ConfirmDeleteAccountResult()
    data class SdkErrorResult(val error: SelvemexSDKError) : ConfirmDeleteAccountResult()
}

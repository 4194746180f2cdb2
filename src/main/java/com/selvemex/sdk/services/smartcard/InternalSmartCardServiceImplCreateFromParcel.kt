/*
 * Maps any Throwable to SelvemexSDKError.InvalidInput for onFailure; the thrown error itself is
 * not passed on.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError

internal class InternalSmartCardServiceImplCreateFromParcel(
    private val onFailure: (SelvemexSDKError) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) =
        onFailure(SelvemexSDKError.InvalidInput)
}

package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexError

internal class InternalSmartCardServiceImplCreateFromParcel(
    private val onFailure: (SelvemexError) -> Unit
) : (Throwable) -> Unit {

    /**
     * Every throwable maps to InvalidInput; the original error is dropped.
     */
    override fun invoke(error: Throwable) =
        onFailure(SelvemexError.InvalidInput)
}

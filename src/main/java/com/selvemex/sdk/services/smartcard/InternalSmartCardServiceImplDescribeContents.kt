package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexError

internal class InternalSmartCardServiceImplDescribeContents(
    private val onFailure: (SelvemexError) -> Unit
) : (Throwable) -> Unit {

    /**
     * Any throwable, whatever its cause, is reported as InvalidInput.
     */
    override fun invoke(error: Throwable) =
        onFailure(SelvemexError.InvalidInput)
}

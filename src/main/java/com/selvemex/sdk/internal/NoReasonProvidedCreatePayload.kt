package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification

internal class NoReasonProvidedCreatePayload(
        onError: Function1<SelvemexSDKError, Unit>, 
        private val onResult: Function1<BioidVerificationResult, Unit>, 
        private val idVerification: BioidVerificationResult
) : GetCode(onError) {
    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun onSuccess(value: Any?) {
        // Only the type of the response is checked, its content is not used
        value as AuthorizeVerification?
        onResult.invoke(idVerification)
    }
}

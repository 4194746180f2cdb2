/*
 * Handles the reply to a bind preparation request. A non-null BindPreparation goes to
 * NoReasonProvided.createPayload with the stored verification result, code and card id, and a null
 * reply becomes RemoteServiceError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation

internal class NoReasonProvidedBindPreparationCallback(
        private val onError: Function1<SelvemexSDKError, Unit>, 
        private val noReasonProvided: NoReasonProvided, 
        private val idVerification: BioidVerificationResult, 
        private val code: String, 
        private val cardId: String, 
        private val onResult: Function1<BioidVerificationResult, Unit>
) : GetCode(onError) {
    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun onSuccess(value: Any?) {
        val preparation = value as BindPreparation?
        if (preparation != null) {
            // In this call onError comes before cardId, unlike the order in the sibling callbacks.
            NoReasonProvided.createPayload(noReasonProvided, idVerification, code, preparation, onError, cardId, onResult)
        } else {
            onError.invoke(SelvemexSDKError.RemoteServiceError)
        }
    }
}

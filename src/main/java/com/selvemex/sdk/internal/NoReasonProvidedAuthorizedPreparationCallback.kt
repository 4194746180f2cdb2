/*
 * Handles the reply to an authorization preparation request. A non-null AuthorizedPreparation is
 * passed to NoReasonProvided.verifyAuthorization along with the stored verification result, code
 * and card id. A null reply is reported through onError as RemoteServiceError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation

internal class NoReasonProvidedAuthorizedPreparationCallback(
        private val onError: Function1<SelvemexSDKError, Unit>, 
        private val noReasonProvided: NoReasonProvided, 
        private val idVerification: BioidVerificationResult, 
        private val code: String, 
        private val cardId: String, 
        private val onResult: Function1<BioidVerificationResult, Unit>
) : GetCode(onError) {
    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun onSuccess(value: Any?) {
        // A non-null value of any other type makes this cast throw ClassCastException instead of
        // reaching onError.
        val preparation = value as AuthorizedPreparation?
        if (preparation != null) {
            NoReasonProvided.verifyAuthorization(noReasonProvided, idVerification, code, preparation, cardId, onError, onResult)
        } else {
            onError.invoke(SelvemexSDKError.RemoteServiceError)
        }
    }
}

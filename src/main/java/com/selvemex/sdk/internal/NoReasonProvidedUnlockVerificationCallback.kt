/*
 * Finishes the unlock exchange. When an UnlockVerification reply arrives, its content is ignored
 * and NoReasonProvided.completeUnlock runs with the stored code, verification result and card id.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification

internal class NoReasonProvidedUnlockVerificationCallback(
        private val onError: Function1<SelvemexSDKError, Unit>, 
        private val noReasonProvided: NoReasonProvided, 
        private val code: String, 
        private val idVerification: BioidVerificationResult, 
        private val cardId: String, 
        private val onResult: Function1<BioidVerificationResult, Unit>
) : GetCode(onError) {
    /**
     * A null reply also goes on to completeUnlock. Only a non-null value of another type fails,
     * and it does so by throwing ClassCastException.
     */
    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun onSuccess(value: Any?) {
        // Only the type of the response is checked, its content is not used
        value as UnlockVerification?
        NoReasonProvided.completeUnlock(noReasonProvided, code, onError, idVerification, cardId, onResult)
    }
}

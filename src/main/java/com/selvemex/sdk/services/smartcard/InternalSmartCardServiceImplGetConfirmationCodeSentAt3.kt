/*
 * Handles a failed deletion confirmation. The error is converted with createSmartCardError and
 * passed with payload.smartCard to blockSmartCardOnBlockedSCException; on that step's callback it
 * is reported to onFailure. This path uses the payload's card, not the outer card field.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.utils.createSmartCardError

internal class InternalSmartCardServiceImplGetConfirmationCodeSentAt3(
    val outer: InternalSmartCardServiceImplGetConfirmationCodeSentAt
) : (
    SelvemexSDKError
) -> Unit {

    override fun invoke(error: SelvemexSDKError) =
        error.createSmartCardError()
            .run {
                // createSmartCardError can return null, and then the original error is used, so
                // the same value reaches both the blocking step and onFailure.
                val e = this ?: error
                this@InternalSmartCardServiceImplGetConfirmationCodeSentAt3.outer.impl.blockSmartCardOnBlockedSCException(
                    e,
                    this@InternalSmartCardServiceImplGetConfirmationCodeSentAt3.outer.payload.smartCard,
                    InternalSmartCardServiceImplGetConfirmationCodeSentAt31(this@InternalSmartCardServiceImplGetConfirmationCodeSentAt3, e)
                )
            }
}

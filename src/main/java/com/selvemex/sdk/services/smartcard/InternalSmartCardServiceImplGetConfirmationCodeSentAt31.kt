/*
 * Once the blocking step calls back, reports the error chosen by
 * InternalSmartCardServiceImplGetConfirmationCodeSentAt3 to the outer onFailure.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError

internal class InternalSmartCardServiceImplGetConfirmationCodeSentAt31(
    private val parent: InternalSmartCardServiceImplGetConfirmationCodeSentAt3,
    private val error: SelvemexSDKError
) : () -> Unit {

    override fun invoke() =
        parent.outer.onFailure(error)

}

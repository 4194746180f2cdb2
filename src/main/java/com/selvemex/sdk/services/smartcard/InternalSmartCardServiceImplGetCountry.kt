/*
 * Receives the payload to sign for a signing request and passes it to confirmSigning, together
 * with the confirmed flag and the payload's smart card. Success reaches onConfirmed through
 * InternalSmartCardServiceImplGetCountryPayload. Errors go through
 * InternalSmartCardServiceImplGetCountryGetId, which hands them to
 * blockSmartCardOnBlockedSCException before onFailure.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction

internal class InternalSmartCardServiceImplGetCountry(
    val impl: InternalSmartCardServiceImpl,
    private val confirmed: Boolean,
    val payload: NotificationAction.SignWithSmartCard.SignPayload,
    val onConfirmed: () -> Unit,
    val onFailure: (SelvemexSDKError) -> Unit
) : (String?) -> Unit {

    /**
     * A null payloadToSign is reported as Unknown("Invalid payload"), and confirmSigning is not
     * called.
     */
    override fun invoke(payloadToSign: String?) =
        payloadToSign?.run {
            impl.confirmationService.confirmSigning(
                confirmed,
                payloadToSign,
                payload.smartCard,
                InternalSmartCardServiceImplGetCountryPayload(this@InternalSmartCardServiceImplGetCountry),
                InternalSmartCardServiceImplGetCountryGetId(this@InternalSmartCardServiceImplGetCountry)
            )
        }
            ?: onFailure(SelvemexSDKError.Unknown("Invalid payload"))
}

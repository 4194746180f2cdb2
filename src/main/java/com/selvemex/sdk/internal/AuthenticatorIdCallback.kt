/*
 * Continues enabling biometrics once a signature arrives. If either the signature or the card's
 * authenticator id is missing, it reports BiometricsUnavailable. Otherwise it asks the manager's
 * card repository for a DID with both values. Along with that request it passes a DidCallback
 * carrying the cipher, message, attestation, token and both result callbacks, so the next step can
 * finish the card.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import javax.crypto.Cipher

/**
 * Internal utility callback lambda used while enabling biometric authentication for a smartCard
 */
internal class AuthenticatorIdCallback(
    private val payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
    private val manager: SmartCardManager,
    private val onError: (SelvemexSDKError) -> Unit,
    private val cipher: Cipher,
    private val message: String,
    private val attestation: ByteArray,
    private val biometricsToken: String,
    private val onSuccess: (SmartCard) -> Unit
): (String?) -> Unit
{
    override fun invoke(signature: String?) {
        // The authenticator id comes from the payload's card and may be null, so it is checked
        // together with the signature.
        val authenticatorId = this.payload.smartCard.authenticatorId

        // If either value is missing the flow ends here: onError fires once and the repository is
        // never called.
        if (signature == null || authenticatorId == null) {
            // could not get the smartcard information
            this.onError(SelvemexSDKError.BiometricsUnavailable)
        } else {
            // All state needed after the DID lookup is bundled here, because getDid receives only
            // this callback and onError.
            val didCallback = DidCallback(
                this.cipher,
                this.message,
                this.manager,
                this.payload,
                this.attestation,
                this.biometricsToken,
                this.onError,
                this.onSuccess
            )

            // request with the signature and the authenticator id from the payload
            this.manager.cardRepository.getDid(
                signature,
                authenticatorId,
                didCallback,
                this.onError
            )
        }
    }
}

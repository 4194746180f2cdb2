/*
 * Signs a notification payload with a smart card, then hands the resulting signature string to
 * submitSignature along with the payload and both callbacks, so the caller hears the outcome only
 * through those callbacks.
 */
package com.selvemex.sdk.internal

import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction

class SmartCardSigner : BiometricSigningHandler {
    private lateinit var evidenceUpload: EvidenceUpload
    private lateinit var cryptoService: ICryptoService
    private lateinit var tokenCredentials: TokenCredentials
    private lateinit var loginHelper: LoginHelper

    override fun signWithBiometrics(
        activity: FragmentActivity,
        payload: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        error: (SelvemexSDKError) -> Unit
    ) {
        // Signing errors go straight to the caller's error callback, and success is passed on only
        // to submitSignature.
        signWithSmartCard(
            payload.smartCard,
            payload.message,
            activity,
            { signature: String ->
                submitSignature(signature, payload, success, error)
            },
            error
        )
        // Counter state kept across calls; it has no effect on the result.
        val next = counterSeed + 117
        // counterSeed stays 1, so next is 118 and counterValue becomes 118.
        counterValue = next % 128
        val parity = next % 2
    }

    companion object {
        private var counterValue = 0
        private var counterSeed = 1
    }
}

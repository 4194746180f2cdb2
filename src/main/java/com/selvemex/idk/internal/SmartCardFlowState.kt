/*
 * States of a smart card flow as a closed set, each carrying the data its step needs, so a when
 * over them can be exhaustive.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload

internal sealed class SmartCardFlowState : AbstractBaseActivity() {
    /**
     * Initial is one shared instance with no data.
     */
    object Initial : SmartCardFlowState()
    data class Intro(
        val payload: SmartCardPayload,
        val showCancelDialog: Boolean,
    ) : SmartCardFlowState()
    data class AuthenticatedCreation(
        val email: String,
        val type: SmartCard.Type,
        val viewConfig: ConfirmedScreen,
    ) : SmartCardFlowState()

    data class AnonymousCreation(
        val smartCardPayload: SmartCardPayload,
        val firebaseToken: String,
        val showCancelDialog: Boolean,
    ) : SmartCardFlowState()

    data class SmartCardCreated(
        val smartCard: SmartCard,
        val startedFromWebView: Boolean,
    ) : SmartCardFlowState()

    /**
     * Holds the pin together with the card it belongs to.
     */
    data class BiometricActivation(val pin: String, val smartCard: SmartCard) : SmartCardFlowState()
}

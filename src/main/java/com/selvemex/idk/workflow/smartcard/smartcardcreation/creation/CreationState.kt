/*
 * Sealed set of outcomes for smart card creation: a loading marker, a key pair failure, success
 * carrying the card, and a general failure.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal sealed class CreationState {
    object Loading : CreationState()
    data class KeyPairNotCreated(val selvemexError: SelvemexSDKError) : CreationState()
    data class SmartCardSuccess(val smartCard: SmartCard) : CreationState()
    data class SmartCardFailure(val selvemexError: SelvemexSDKError) : CreationState()
}

/*
 * Takes an entered PIN, copies card with it and sends the copy via sendConfirmationCode; a
 * ConfirmationCallback handles the reply.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import kotlin.jvm.internal.Lambda

internal class PinEntryHandler(
    private val card: SmartCard,
    private val payload: DeviceWithHint,
    private val idCard: SmartCard,
    private val onConfirmed: (SmartCard) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : Lambda<Unit>(1), (String) -> Unit {
    fun handlePin(pin: String) {
        val signedCard = card.copy(pin = pin)
        payload.confirmedAt.sendConfirmationCode(
            card = signedCard,
            notifyReplaceRequestResult = null,
            callback = ConfirmationCallback(payload, idCard, onConfirmed, signedCard, onError)
        )
        val step = flowCounter + 9
        flowSeed = step % 128
        // flowSeed stays odd and invoke makes flowCounter even, so step is odd and this throw is
        // not reached.
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    override fun invoke(pin: String) {
        var step = flowSeed + 59
        flowCounter = step % 128
        handlePin(pin)
        step = flowSeed + 77
        flowCounter = step % 128
    }

    private companion object {
        // Counters whose parity selects the path taken on each call.
        var flowSeed = 1
        var flowCounter = 0
    }
}

/*
 * A deferred action that, when run, passes the card's id to
 * getMessage.getConfirmedAt(message).AccountDeactivationPayload, with getMessage3_3_5 as the
 * follow-up that calls onDone.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class getMessage3_3(
    private val message: getMessage,
    private val card: SmartCard,
    private val onDone: () -> Unit,
) :
    kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        getMessage.getConfirmedAt(message).AccountDeactivationPayload(card.id, getMessage3_3_5(onDone))
    }
}

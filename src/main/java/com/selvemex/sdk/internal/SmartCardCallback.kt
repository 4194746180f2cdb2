package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

/**
 * Internal utility callback lambda that passes the given smartCard on to [onCard]
 */
internal class SmartCardCallback(private val onCard: (SmartCard) -> Unit): (SmartCard) -> Unit {
    override fun invoke(smartCard: SmartCard) {
        onCard(smartCard)
    }
}

/*
 * Turns a smart-card list into a Boolean for onResult: true when any card's authenticatorId equals
 * the stored one.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class AuthenticatorMatchCallback internal constructor(
    internal val onResult: (Boolean) -> Unit,
    internal val authenticatorId: String,
) : (List<SmartCard>) -> Unit {
    override fun invoke(smartCards: List<SmartCard>) {
        // An empty list reports false.
        onResult(smartCards.any { it.authenticatorId == authenticatorId })
    }
}

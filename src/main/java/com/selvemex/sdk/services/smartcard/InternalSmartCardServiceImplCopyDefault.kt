/*
 * Turns a yes or no answer into one of two calls: true passes the stored card to onConfirmed, and
 * false calls onCancelled without it.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplCopyDefault(
    private val onConfirmed: (SmartCard) -> Unit,
    private val card: SmartCard,
    private val onCancelled: () -> Unit
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) =
        if (it) onConfirmed(card) else onCancelled()
}

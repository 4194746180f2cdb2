/*
 * Turns a presence flag into exactly one callback: onSmartCard with the stored smartCard when
 * true, otherwise onNone.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class ConditionalSmartCardHandler(
    private val onSmartCard: (SmartCard) -> Unit,
    private val smartCard: SmartCard,
    private val onNone: () -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(present: Boolean) {
        if (present) onSmartCard(smartCard) else onNone()
    }
}

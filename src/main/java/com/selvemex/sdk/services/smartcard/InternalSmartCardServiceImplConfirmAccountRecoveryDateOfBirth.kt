/*
 * Picks the first card in the list whose authenticatorId equals the stored one and hands it to the
 * callback, or null when no card matches.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplConfirmAccountRecoveryDateOfBirth(
    private val callback: (SmartCard?) -> Unit,
    private val authenticatorId: String
) : (List<SmartCard>) -> Unit {

    override fun invoke(smartCards: List<SmartCard>) =
        callback(smartCards.find { it.authenticatorId == authenticatorId })
}

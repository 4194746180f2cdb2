/*
 * Passes the card delivered after PIN deletion, unchanged, to the parent's onSuccess.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplEquals5(
    private val parent: InternalSmartCardServiceImplEquals
) : (SmartCard) -> Unit {

    override fun invoke(card: SmartCard) =
        parent.onSuccess(card)
}

/*
 * Looks for the card whose authenticatorId matches the one held by
 * InternalSmartCardServiceImplGetCity. The original error goes to that class's onFailure, either
 * straight away or after blockSmartCardOnBlockedSCException calls back.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class InternalSmartCardServiceImplGetCity51(
    val city5: InternalSmartCardServiceImplGetCity5,
    val error: SelvemexSDKError
) : (List<SmartCard>) -> Unit {

    override fun invoke(cards: List<SmartCard>) {
        // apply returns the found card, so the elvis branch runs only when no card matches, and it
        // reports the error without trying to block.
        cards.find { it.authenticatorId == city5.city.authenticatorId }
            ?.apply {
                city5.city.impl.blockSmartCardOnBlockedSCException(
                    error,
                    this,
                    InternalSmartCardServiceImplGetCity51Callback(this@InternalSmartCardServiceImplGetCity51)
                )
            }
            ?: city5.city.onFailure(error)
    }
}

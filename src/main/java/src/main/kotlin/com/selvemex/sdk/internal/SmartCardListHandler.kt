package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

/**
 * Forwards a list of smart cards to the result callback.
 */

internal class SmartCardListHandler(
    private val onResult: (List<SmartCard>) -> Unit
) : (List<SmartCard>) -> Unit {

    private fun handle(c: List<SmartCard>) {
        // The list is passed on as it is; an empty list still reaches onResult.
        onResult(c)
    }

    override fun invoke(p1: List<SmartCard>) {
        handle(p1)
    }

}

/*
 * Runnable that passes a held card list to a callback, so the delivery can be posted to a Handler.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

class ListCallbackRunnable(
    private val callback: (List<SmartCard>) -> Unit,
    private var list: List<SmartCard>
) : Runnable {

    override fun run() {
        callback(list)
    }
}

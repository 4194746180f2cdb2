/*
 * Passes a list captured earlier to the completion on the thread that runs this runnable.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class NotFoundGetConfirmedAtCallback(
    private val completion: (List<SmartCard>) -> Unit,
    private val cards: List<SmartCard>
) : Runnable {
    override fun run() {
        completion(cards)
    }
}

/*
 * Blocks on a card-list query, then posts the resulting list to the callback through the main
 * looper, so the callback runs on the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard
import concurrency.BlockingExecutor

internal class CardListLoader(
    private val callback: (Any?) -> Unit,
    private val manager: SmartCardManager,
) : Runnable {

    override fun run() {
        val cards = BlockingExecutor.execute(CardListQuery(manager, null)) as List<SmartCard>
        Handler(Looper.getMainLooper()).post(ResultDispatcher(callback, cards))
    }
}

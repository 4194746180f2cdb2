/*
 * Reads the card list directly on the worker thread, with no runBlocking, and posts it to the main
 * looper.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard

internal class NotFoundGetConfirmedAt(
    private val completion: (List<SmartCard>) -> Unit,
    private val found: NotFound
) : Runnable {
    override fun run() {
        val cards = found.smartCardDatabase.getConfirmedAt()

        Handler(Looper.getMainLooper()).post(NotFoundGetConfirmedAtCallback(completion, cards))
    }
}

/*
 * Loads the card list by blocking its current thread on getListSuspend, then posts the result to
 * the main looper so the callback runs on the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.runBlocking

class ListLoaderRunnable(
    private val callback: (List<SmartCard>) -> Unit,
    private val manager: SmartCardManager
) : Runnable {

    override fun run() {
        val list = runBlocking { manager.getListSuspend() }
        Handler(Looper.getMainLooper()).post(ListCallbackRunnable(callback, list))
    }
}

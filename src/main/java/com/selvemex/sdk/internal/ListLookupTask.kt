/*
 * A Runnable that fetches all entries through loadAccount().findAll() and posts the list, which
 * may be null or hold null items, to onResult on the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard

class ListLookupTask(
    private val onResult: (List<SmartCard?>?) -> Unit,
    private val state: SmartCardManager
) : Runnable {
        override fun run() {
            val status = state.loadAccount().findAll()

            Handler(Looper.getMainLooper()).post {
                onResult(status)
            }
        }
    }

/*
 * A Runnable that looks up one account's card through loadAccount().find and posts it, possibly
 * null, to onResult on the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard

class CardLookupTask(
    private val onResult: (SmartCard?) -> Unit,
    private val state: SmartCardManager,
    private val accountId: String
): Runnable {
        override fun run() {
            // The nullable cast lets a null result through as null but throws if find returns
            // another type.
            val card = state.loadAccount().find(accountId) as SmartCard?

            Handler(Looper.getMainLooper()).post {
                onResult(card)
            }
        }
    }

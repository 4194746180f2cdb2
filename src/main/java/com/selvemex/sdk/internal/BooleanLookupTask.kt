/*
 * A Runnable that asks SmartCardManager.checkConfirmedAt about one account inside runBlocking and
 * hands the Boolean to onResult on the main looper.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.runBlocking

class BooleanLookupTask(
    private val onResult: (Boolean) -> Unit,
    private val state: SmartCardManager,
    private val accountId: String
): Runnable {
        override fun run() {
            // Blocks the running thread, and a thrown exception means onResult is never called.
            val isConfirmed = runBlocking { state.checkConfirmedAt(accountId) }

            Handler(Looper.getMainLooper()).post {
                onResult(isConfirmed)
            }
        }
    }

/*
 * A Runnable that runs SmartCardManager.deactivateAccount for one card and its
 * CardVerificationData inside runBlocking, then posts the Boolean result to the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.runBlocking

class BiometricCheckTask(
        private val onResult: (Boolean) -> Unit,
            private val state: SmartCardManager,
            private val card: SmartCard,
            private val result: CardVerificationData
        ) : Runnable {
            override fun run() {
                // runBlocking holds this thread until the call returns, and an exception skips the
                // post.
                val isVerified = runBlocking { state.deactivateAccount(card, result) }

                Handler(Looper.getMainLooper()).post {
                    onResult(isVerified)
                }
            }
        }

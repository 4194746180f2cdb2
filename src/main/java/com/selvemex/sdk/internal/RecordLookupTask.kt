/*
 * A Runnable that loads the stored record for one account, turns it into CardVerificationData
 * through SmartCardManager.deactivateAccount, and posts that to onResult on the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper

class RecordLookupTask(
    private val onResult: (CardVerificationData) -> Unit,
    private val state: SmartCardManager,
    private val accountId: String
) : Runnable {
        override fun run() {
            // The non-null cast throws if the lookup yields null or something other than a
            // StoredCardRecord, so onResult is then never called.
            val connectionError = state.loadRecords().loadAccount(accountId) as StoredCardRecord
            val status = state.deactivateAccount(connectionError)

            Handler(Looper.getMainLooper()).post {
                onResult(status)
            }
        }
    }

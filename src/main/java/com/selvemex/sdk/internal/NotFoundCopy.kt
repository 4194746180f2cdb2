/*
 * Runs the suspend getId with runBlocking, which blocks the worker thread until the card and vault
 * steps finish. It then posts the Boolean to the main looper.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.runBlocking

internal class NotFoundCopy(
    private val completion: (Boolean) -> Unit,
    private val found: NotFound,
    private val card: SmartCard,
    private val purchased: ProductNotPurchased?
) : Runnable {
    override fun run() {
        val success = runBlocking { found.getId(card, purchased) }
        Handler(Looper.getMainLooper()).post {
            completion(success)
        }
    }
}

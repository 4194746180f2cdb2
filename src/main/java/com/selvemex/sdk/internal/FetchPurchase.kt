/*
 * Looks up the supported entry for an id, then its purchased key, giving null when no entry is
 * supported, and posts the result to the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper

class FetchPurchase(private val callback: (SmartCardKey?) -> Unit, private val storage: SmartCardStorage, private val id: String) : Runnable {
	override fun run() {
		val purchased = storage.supportStore.getSupported(id)?.let { storage.productStore.getPurchased(it) }
		Handler(Looper.getMainLooper()).post(DeliverPurchase(callback, purchased))
	}
}

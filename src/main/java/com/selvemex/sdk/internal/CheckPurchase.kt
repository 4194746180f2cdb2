/*
 * Checks whether one card is purchased with the given key and posts the answer to the callback on
 * the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper

import com.selvemex.sdk.SmartCard

class CheckPurchase(private val callback: (Boolean) -> Unit, private val storage: SmartCardStorage, private val card: SmartCard, private val purchased: SmartCardKey) :
	Runnable {
	override fun run() {
		val isPurchased = storage.isPurchased(card, purchased)
		Handler(Looper.getMainLooper()).post(DeliverCheck(callback, isPurchased))
	}
}

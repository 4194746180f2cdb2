/*
 * Checks on the calling thread that every card in the map is available in the card store and that
 * its key, mapped through the product store, is supported; an empty map gives true. The answer is
 * posted to the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper

import com.selvemex.sdk.SmartCard

class CheckAllCards(private val callback: (Boolean) -> Unit, private val cards: Map<SmartCard, SmartCardKey>, private val storage: SmartCardStorage) : Runnable {
	override fun run() {
		// Both stores are called for every entry before their results are combined
		val hasAllCards = cards.all {
			val cardAvailable = storage.cardStore.isAvailable(it.key)
			val keySupported = storage.supportStore.isSupported(storage.productStore.toSupported(it.key.id, it.value))
			cardAvailable && keySupported
		}
		Handler(Looper.getMainLooper()).post(DeliverBoolean(callback, hasAllCards))
	}
}

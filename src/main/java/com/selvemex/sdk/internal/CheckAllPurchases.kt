/*
 * Checks that every card in the map is purchased with its key and posts the answer to the main
 * thread; an empty map gives true.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper

import com.selvemex.sdk.SmartCard

class CheckAllPurchases(private val callback: (Boolean) -> Unit, private val purchases: Map<SmartCard, SmartCardKey>, private val storage: SmartCardStorage) : Runnable {
	override fun run() {
		val isPurchased = purchases.all {
			storage.isPurchased(it.key, it.value)
		}
		Handler(Looper.getMainLooper()).post(DeliverAllCheck(callback, isPurchased))
	}
}

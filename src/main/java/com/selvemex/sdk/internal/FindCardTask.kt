/*
 * Reads the card with the given id from the card store, which may be null, and posts it to the
 * callback on the main thread.
 */
package com.selvemex.sdk.internal

import android.os.Handler
import android.os.Looper

import com.selvemex.sdk.SmartCard

class FindCardTask(private val callback: (SmartCard?) -> Unit, private val storage: SmartCardStorage, private val id: String) : Runnable {
	override fun run() {
		val card = storage.cardStore.getCard(id)
		Handler(Looper.getMainLooper()).post(DeliverResult(callback, card))
	}
}

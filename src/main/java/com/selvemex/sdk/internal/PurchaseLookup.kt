package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

// Coroutine body that hands the card and its key to the storage and returns its answer
internal fun purchaseLookup(storage: SmartCardStorage, smartCard: SmartCard, purchase: SmartCardKey): suspend v9.c0_2.() -> Any? = {
	storage.getPurchase(smartCard, purchase)
}

/*
 * Suspending action that fetches the smart card for the entry value's id through selvemexLink,
 * ignoring the coroutine scope.
 */
package com.selvemex.sdk.internal

import kotlinx.coroutines.CoroutineScope

internal class FetchSmartCardAction(private val smartCardManager: SmartCardManager, private val entry: MutableMap.MutableEntry<String, Trusted>) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(p1: CoroutineScope) = smartCardManager.selvemexLink.fetchSmartCard(entry.value.id)
}

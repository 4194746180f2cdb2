/*
 * Suspending action that runs SmartCardManager.syncAuthenticators and ignores the coroutine scope.
 */
package com.selvemex.sdk.internal

import kotlinx.coroutines.CoroutineScope

internal class SyncAuthenticatorsAction(private val smartCardManager: SmartCardManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = smartCardManager.syncAuthenticators()
}

/*
 * Suspending action that asks the registration service to send a confirmation code for the entry
 * value's id, ignoring the coroutine scope.
 */
package com.selvemex.sdk.internal

import kotlinx.coroutines.CoroutineScope

internal class ConfirmationCodeSentAction(private val smartCardManager: SmartCardManager, private val entry: MutableMap.MutableEntry<String, Trusted>) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(p1: CoroutineScope) = smartCardManager.registrationService.sendConfirmationCode(entry.value.id)
}

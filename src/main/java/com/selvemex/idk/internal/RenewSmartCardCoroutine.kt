/*
 * Runs one renewal attempt on the service. If no renewed card is held yet, it reloads and selects
 * one. It then loads the cards. Any failure sets RenewalFailed with its exception. A successful
 * load starts a timeout job on the given scope.
 */
package com.selvemex.idk.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun SmartCardRenewalService.renewSmartCard(scope: CoroutineScope) {
    _state.value = RenewalState.CompletedState
    // The reload is skipped when a renewed card is already held, so a repeated call goes straight
    // to loading the cards.
    if (renewedCard == null) {
        val renewCardResult = reloadCards()
        if (renewCardResult.isFailure) {
            _state.value = RenewalState.RenewalFailed(
                exception = renewCardResult.exceptionOrNull()
            )
            return
        }

        // A successful reload that yields null leaves renewedCard null and selects nothing.
        renewCardResult.getOrNull()?.let { smartCard ->
            renewedCard = smartCard
            smartCardRepository.selectSmartCard(smartCard)
        }
    }

    val loadResult = loadCards()
    if (loadResult.isFailure) {
        _state.value = RenewalState.RenewalFailed(loadResult.exceptionOrNull())
    } else {
        // Report the renewal as failed once 15 seconds have passed
        renewalJob = scope.launch {
            delay(15000)
            _state.value = RenewalState.RenewalFailed(null)
        }
    }
}

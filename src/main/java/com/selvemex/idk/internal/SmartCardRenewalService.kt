package com.selvemex.idk.internal

import androidx.annotation.VisibleForTesting
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * state starts as LoadingState. loadCards moves it to CanRenew, InvalidState or FetchErrorState.
 */
internal class SmartCardRenewalService @VisibleForTesting constructor(
    internal val smartCard: SmartCard,
    internal val pin: String,
    private val coroutineScope: CoroutineScope,
    internal val smartCardService: SmartCardService,
    internal val smartCardRepository: SmartCardRepository,
    internal val loginService: LoginService,
    internal var renewalJob: Job?,
    internal var renewedCard: SmartCard?,
) {
    internal val _state: MutableStateFlow<RenewalState> = MutableStateFlow(RenewalState.LoadingState)
    val state: StateFlow<RenewalState> = _state

    // A failed initiation is returned as is; otherwise the renewal is confirmed.
    suspend fun initiateRenewal(): Result<SmartCard> =
        smartCardService.initiateRenewal(smartCard, pin).fold(
            onSuccess = { confirmRenewal() },
            onFailure = { Result.failure(it) }
        )

    suspend fun confirmRenewal(): Result<SmartCard> = smartCardService.confirmRenewal(smartCard)

    /**
     * The cache is cleared before loading, so the load follows the clearing.
     */
    suspend fun reloadCards() =
        withContext(Dispatchers.IO) {
            smartCardRepository.clearSelection()
            loadCards()
        }

    /**
     * Runs on IO and returns the Result from getAll after updating state.
     */
    suspend fun loadCards() =
        withContext(Dispatchers.IO) {
            smartCardRepository.fetchAuthenticators()
                .onSuccess { smartCards ->
                    val card = smartCards.firstOrNull { it.id == smartCard.id }
                    if (card != null) {
                        _state.value = RenewalState.CanRenew(card)
                    } else {
                        _state.value = RenewalState.InvalidState
                    }
                }
                .onFailure {
                    _state.value = RenewalState.FetchErrorState
                }
        }

    suspend fun loginWithSmartCard(payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload) =
        withContext(Dispatchers.IO) {
            // The login result is not inspected; cards are loaded once the call returns.
            loginService.loginWithSmartCard(payload)
            loadCards()
        }

    companion object {
        private var instance: SmartCardRenewalService? = null
    }
}

package com.selvemex.idk.internal

import androidx.annotation.VisibleForTesting
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import com.selvemex.sdk.LoginState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * state starts as LoadingState. loadCards moves it to Renewed with the reloaded card, or to
 * RenewalFailed when the card is gone or the cards can't be fetched. The renewal workflow names
 * this service RenewViewModel.
 */
internal class SmartCardRenewalService @VisibleForTesting constructor(
    internal val smartCard: SmartCard,
    internal val pin: String,
    private val coroutineScope: CoroutineScope,
    internal val smartCardService: SmartCardService,
    internal val smartCardRepository: SmartCardRepository,
    internal val loginService: LoginService,
    internal var renewalJob: Job? = null,
    internal var renewedCard: SmartCard? = null,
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
            runCatching { smartCardRepository.fetchAuthenticators() }
                .onSuccess { smartCards ->
                    val card = smartCards.firstOrNull { it.id == smartCard.id }
                    if (card != null) {
                        _state.value = RenewalState.Renewed(card)
                    } else {
                        _state.value = RenewalState.RenewalFailed()
                    }
                }
                .onFailure {
                    _state.value = RenewalState.RenewalFailed(it)
                }
        }

    /** Validates the renewed card's login with the PIN; the caller (validateLogin) inspects the login state. */
    suspend fun loginWithSmartCard(payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload) =
        withContext(Dispatchers.IO) {
            suspendCoroutine<Result<LoginState>> { continuation ->
                loginService.validateLoginWithSmartCard(pin, payload, { continuation.resume(Result.success(it)) }, { continuation.resume(Result.failure(it)) })
            }
        }

    /**
     * Starts the renewal in coroutineScope. CompletedState stands while the new card is made (the
     * renewing screen shows its loader); a failed renewal publishes RenewalFailed with its cause.
     * The renewed card then logs in by push notification, see validateLoginAttempt.
     */
    fun renewCard() {
        renewalJob?.cancel()
        renewalJob = coroutineScope.launch {
            _state.value = RenewalState.CompletedState
            initiateRenewal()
                .onSuccess { renewedCard = it }
                .onFailure { _state.value = RenewalState.RenewalFailed(it) }
            // The renewed card logs in; its login notification is awaited for 15 seconds.
            if (renewedCard != null) initiateLogin()
                .onSuccess { renewalJob = coroutineScope.launch { delay(15_000); _state.value = RenewalState.RenewalFailed(null) } }
                .onFailure { _state.value = RenewalState.RenewalFailed(it) }
        }
    }

    /**
     * Answers the renewed card's login notification: the login is validated with the PIN; onSuccess
     * runs when it is, onFailure otherwise (see validateLogin).
     */
    fun validateLoginAttempt(
        payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
    ) {
        coroutineScope.launch {
            validateLogin(this@SmartCardRenewalService, payload, onFailure, onSuccess)
        }
    }

    /**
     * A login notification that can't be handled stops any running renewal and publishes a
     * failure without a cause.
     */
    fun rejectLoginAttempt() {
        renewalJob?.cancel()
        _state.value = RenewalState.RenewalFailed(null)
    }

    /**
     * The renewed screen's confirm: the renewal is done, and the renewal workflow ends when the
     * service reaches IdleState.
     */
    fun complete() {
        _state.value = RenewalState.IdleState
    }

    companion object {
        internal var instance: SmartCardRenewalService? = null
    }
}

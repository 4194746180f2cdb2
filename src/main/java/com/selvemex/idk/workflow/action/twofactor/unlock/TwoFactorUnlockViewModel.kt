package com.selvemex.idk.workflow.action.twofactor.unlock

import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.internal.BooleanProvider
import com.selvemex.idk.internal.FeatureFlagStorage
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.TwoFactorUnlockState
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockViewModel
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.NotificationAction
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The unlock flow comes from the parent, with this class's name as its log tag. userRepository is
 * exposed as a property and is not passed to the parent.
 */
internal class TwoFactorUnlockViewModel(
        broadcastManager: LocalBroadcastManager,
        loginService: LoginService,
        smartCardRepository: SmartCardRepository,
        featureFlagStorage: FeatureFlagStorage,
        val userRepository: BooleanProvider,
        idkLogger: IDKLogger
) : AuthenticatorUnlockViewModel(
        broadcastManager,
        loginService,
        smartCardRepository,
        featureFlagStorage,
        idkLogger,
        TwoFactorUnlockViewModel::class.java.name,
) {

    /**
     * Holds no value at first, so observers get nothing until a state is set.
     */
    val unlockState = MutableLiveData<TwoFactorUnlockState>()

    /**
     * Picks the notice for the card of the login request: another card than the last used one,
     * or, when logged in, a card of another user.
     */
    fun start(action: NotificationAction.LoginSmartCard) {
        val smartCard = action.smartCardLoginPayload.smartCard
        viewModelScope.launch {
            val lastUsedSmartCard = smartCardRepository.fetchLastUsedSmartCard()
            unlockState.value = when {
                lastUsedSmartCard == null -> TwoFactorUnlockState.NoAlert
                userRepository.value && lastUsedSmartCard.userId != smartCard.userId -> TwoFactorUnlockState.DifferentLoggedIn
                lastUsedSmartCard.id != smartCard.id -> TwoFactorUnlockState.DifferentLastUsed
                else -> TwoFactorUnlockState.NoAlert
            }
        }
    }

    /**
     * The login request the entered PIN answers; the unlock screen validates the PIN against it.
     */
    fun setAction(action: NotificationAction.LoginSmartCard) {
        pendingCard = action
    }
}

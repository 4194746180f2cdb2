package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.twofactor.unlock.TwoFactorUnlockViewModel
import com.selvemex.sdk.NotificationAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Compares the smart card of [notificationAction] with the last used smart card and publishes
 * the resulting unlock state on the [model].
 */
internal suspend fun twoFactorUnlockOnInit(
    model: TwoFactorUnlockViewModel,
    notificationAction: NotificationAction.LoginSmartCard
) {
    val smartCard = notificationAction.smartCardLoginPayload.smartCard
    // The repository read runs on the IO dispatcher, off the caller's thread.
    val lastUsedSmartCard = withContext(Dispatchers.IO) {
        model.smartCardRepository.fetchLastUsedSmartCard()
    }
    // Order matters: a matching user id gives NoAlert whether or not the user is authenticated.
    val twoFactorUnlockState = when {
        // selected smartCard is successfully unlocked and used before
        smartCard.userId == lastUsedSmartCard?.userId -> TwoFactorUnlockState.NoAlert
        // logged in, while the card is another user's than the last used one
        model.userRepository.isAuthenticated() -> TwoFactorUnlockState.DifferentLoggedIn
        // unauthenticated or different user experience
        else -> TwoFactorUnlockState.DifferentLastUsed
    }
    model.unlockState.value = twoFactorUnlockState
}

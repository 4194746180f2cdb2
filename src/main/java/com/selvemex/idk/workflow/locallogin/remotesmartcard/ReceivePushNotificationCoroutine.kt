/*
 * Posts a local smart-card login outcome for a notification's card, together with the login status
 * of that card's user.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import com.selvemex.sdk.NotificationAction

internal suspend fun receivePushNotificationCoroutine(
    viewModel: RemoteSmartCardLoginViewModel,
    currentCard: NotificationAction.LoginSmartCard,
) {
    // The status is looked up by the card's user id before the outcome is posted to loginStatus.
    viewModel.loginStatus.postValue(
        SmartCardLoginOutcome.LoginWithLocalSmartCard(
            notificationAction = currentCard,
            smartCardLoginStatus = viewModel.getLoginStatusForUser(currentCard.smartCardLoginPayload.smartCard.userId),
        ),
    )
}

package com.selvemex.idk.internal

import com.selvemex.sdk.LoginState
import com.selvemex.sdk.NotificationAction

/**
 * Logs in with the smart card payload and publishes the renewal state:
 * a failed result or an unexpected login state reports a failure,
 * a successful or validated login reports the renewed card.
 */
internal suspend fun validateLogin(
    model: SmartCardRenewalService,
    payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload,
    onFailure: () -> Unit,
    onSuccess: () -> Unit,
) {
    val job = model.renewalJob
    // Without a renewal job, or once it has completed (the wait for the login timed out), nothing
    // is published and neither callback runs.
    if (job == null) {
        return
    }
    if (job.isCompleted) {
        return
    }
    val job1 = model.renewalJob
    if (job1 != null) {
        // The wait for the login is cancelled before the login call.
        job1.cancel(null)
    }
    val result = model.loginWithSmartCard(payload)
    if (result.isFailure) {
        model._state.value = RenewalState.RenewalFailed(result.exceptionOrNull())
        onFailure.invoke()
    } else {
        val loginState = result.getOrNull()
        if (loginState is LoginState.Success || loginState is LoginState.Validated) {
            val card = model.renewedCard
            // With no renewed card, onSuccess still runs but the state flow keeps its previous
            // value.
            if (card != null) {
                model._state.value = RenewalState.Renewed(card)
            }
            onSuccess.invoke()
        } else {
            model._state.value = RenewalState.RenewalFailed(null)
            onFailure.invoke()
        }
    }
}

package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.URLAction

/**
 * Runs a passwordless login request.
 *
 * When no smart cards are stored and manual account addition is disabled, the
 * "operation not allowed" screen is shown. Otherwise the remote login is started and
 * the login service is logged out once it has finished, whether it succeeded or failed.
 */
internal suspend fun PasswordlessLoginRunner(
    controller: UriActionHandler,
    animationBundle: Bundle,
    login: URLAction.PasswordlessLogin,
    onError: (IntentSource, SelvemexIDKError) -> Unit,
    target: IntentSource,
    onLogout: () -> Unit
) {
    // An empty card list alone does not block login; the screen is shown only when manual account
    // addition is also disabled.
    val cards = controller.smartCardRepository.fetchAuthenticators()
    if (cards.isEmpty() && controller.featureFlagStorage.isFeatureFlagEnabled(FeatureFlag.DISABLE_MANUAL_ACCOUNT_ADDITION)) {
        controller.navigator.startOperationNotAllowedNoAccount(animationBundle) {
            onError(target, it)
        }
    } else {
        fun logout() {
            controller.loginService.logout()
        }
        // Both completion paths call logout() before the caller's callback, so the login service
        // is logged out before onLogout or onError runs.
        controller.navigator.startRemoteLogin(login.urlLoginPayload, animationBundle, {
            logout()
            onLogout()
        }, {
            logout()
            onError(target, it)
        })
    }
}

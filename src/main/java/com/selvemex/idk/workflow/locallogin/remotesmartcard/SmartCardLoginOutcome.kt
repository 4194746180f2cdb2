/*
 * Closed set of results a remote smart-card login can end in. Handlers resume with these values,
 * and observers of the view model's login status receive them.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import com.selvemex.idk.internal.LoginMethod
import com.selvemex.idk.internal.LoginOutcome3
import com.selvemex.sdk.NotificationAction

internal sealed class SmartCardLoginOutcome {
    /**
     * The status is null when the outcome comes from a mapped SDK error. It is set when the login
     * succeeded.
     */
    data class SmartCardLoginResult(
        val result: LoginOutcome3,
        val smartCardLoginStatus: LoginMethod?
    ) : SmartCardLoginOutcome()
    internal data class LoginWithLocalSmartCard(
        val notificationAction: NotificationAction.LoginSmartCard,
        val smartCardLoginStatus: LoginMethod
    ) : SmartCardLoginOutcome()
    /**
     * Each Retry variant differs from its plain one only by the error handler's
     * containsAuthenticator check.
     */
    object SmartCardBlocked : SmartCardLoginOutcome()
    object SmartCardBlockedRetry : SmartCardLoginOutcome()
    object SmartCardExpired : SmartCardLoginOutcome()
    object SmartCardExpiredRetry : SmartCardLoginOutcome()
    object Cancelled : SmartCardLoginOutcome()
    object Dismissed : SmartCardLoginOutcome()
}

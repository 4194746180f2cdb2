/*
 * Lists the parcelable outcomes of a login step: three stateless markers, a Result wrapping the
 * LoginState, and variants telling how to continue with an authenticator, a local smart card or an
 * on-device TOTP.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.NotificationAction
import kotlinx.parcelize.Parcelize

internal sealed interface LoginOutcome : ParcelableRecord {
    @Parcelize
    object Pending : LoginOutcome

    @Parcelize
    object Completed : LoginOutcome

    /**
     * Unlike the other variants carrying it, smartCardLoginStatus may be null here.
     */
    @Parcelize
    data class Result(val loginState: LoginState, val smartCardLoginStatus: LoginMethod?) : LoginOutcome

    @Parcelize
    object Dismissed : LoginOutcome

    @Parcelize
    data class LoginWithAuthenticator(val authenticator: Authenticator, val smartCardLoginStatus: LoginMethod) : LoginOutcome

    @Parcelize
    data class LoginWithLocalSmartCard(
        val loginSmartCardAction: NotificationAction.LoginSmartCard,
        val smartCardLoginStatus: LoginMethod
    ) : LoginOutcome

    @Parcelize
    data class TOTPOnDevice(val authenticator: Authenticator) : LoginOutcome
}

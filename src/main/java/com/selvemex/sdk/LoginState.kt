package com.selvemex.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The state a login reaches after each step, as the login service maps the server's login state.
 */
sealed class LoginState : Parcelable {
    @Parcelize
    object PasswordRequired : LoginState()

    @Parcelize
    object OtpRequired : LoginState()

    @Parcelize
    data class TwoFactorRequired(val authenticators: List<Authenticator>) : LoginState()

    @Parcelize
    data class TwoFactorValidationRequired(val authenticator: Authenticator) : LoginState()

    @Parcelize
    object AwaitingPushNotification : LoginState()

    @Parcelize
    object TermsAgreementRequired : LoginState()

    @Parcelize
    object AccountDeactivated : LoginState()

    @Parcelize
    object Success : LoginState()

    @Parcelize
    object SuccessWithMigrationRequired : LoginState()

    @Parcelize
    data class Validated(val redirectUri: String?) : LoginState()
}

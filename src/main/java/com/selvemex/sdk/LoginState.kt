package com.selvemex.sdk

/**
 * The state a login reaches after each step, as the login service maps the server's login state.
 */
sealed class LoginState {
    object PasswordRequired : LoginState()

    object OtpRequired : LoginState()

    data class TwoFactorRequired(val authenticators: List<Authenticator>) : LoginState()

    data class TwoFactorValidationRequired(val authenticator: Authenticator) : LoginState()

    object AwaitingPushNotification : LoginState()

    object TermsAgreementRequired : LoginState()

    object AccountDeactivated : LoginState()

    object Success : LoginState()

    object SuccessWithMigrationRequired : LoginState()

    data class Validated(val redirectUri: String?) : LoginState()
}

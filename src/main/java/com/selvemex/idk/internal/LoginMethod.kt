package com.selvemex.idk.internal

/**
 * How a local login proceeds with smart cards: chosen from the account's authenticators and the
 * cards on this device, and read by the login state machine to pick the step after login.
 */
enum class LoginMethod {
    LOG_IN_NO_SC,
    LOG_IN_NEW_SC,
    LOG_IN_AUTHENTICATED_SC,
    LOG_IN_USING_AUTHENTICATOR,
    LOG_IN_WITH_LOCAL_SC,
    LOG_IN_WITH_REMOTE_SC,
    LOG_IN_WITH_2FA_HAS_SC,
    LOG_IN_WITH_2FA_NO_LOCAL_SC,
    ALL_SCS_BLOCKED,
}

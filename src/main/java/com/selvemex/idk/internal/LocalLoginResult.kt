package com.selvemex.idk.internal

import com.selvemex.sdk.Authenticator

/**
 * Local login result: idle, cancelled, or success with outcome, authenticator and optional
 * smart-card status.
 */
internal sealed class LocalLoginResult {

    object Idle : LocalLoginResult()

    object Cancelled : LocalLoginResult()

    data class Success(
        val solution: LoginOutcome,
        val authenticator: Authenticator,
        val smartCardLoginStatus: LoginMethod?
    ) : LocalLoginResult()
}

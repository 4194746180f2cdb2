package com.selvemex.idk.internal

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Initiates a login with the renewed smart card, returns the result. */
internal suspend fun SmartCardRenewalService.initiateLogin() = suspendCoroutine<Result<Unit>> {
    // A null renewedCard throws IllegalStateException instead of returning a failure Result; login
    // errors become Result.failure.
    continuation ->
    loginService.loginWithSmartCard(checkNotNull(renewedCard), {
        continuation.resume(Result.success(Unit))
    }, { error ->
        continuation.resume(Result.failure(error))
    })
}

/*
 * Turns the callback-based smart card login validation, which uses the receiver's pin, into a
 * suspend call. The call resumes with a success Result holding the LoginState, or a failure Result
 * holding the error instead of throwing it.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginState
import com.selvemex.sdk.NotificationAction
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun SmartCardRenewalService.validateLoginImpl(
    payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload
): Result<LoginState> = suspendCoroutine { cont ->
    loginService
        .validateLoginWithSmartCard(pin, payload, onSuccess = {
            cont.resume(Result.success(it))
        }, onError = {
            cont.resume(Result.failure(it))
        })
}

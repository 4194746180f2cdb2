/*
 * Turns the callback-based authorizeLoginPayload into a suspending call: the coroutine resumes
 * with Unit on success and throws the failure's exception otherwise.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.AuthorizationService
import com.selvemex.sdk.URLLoginPayload
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal suspend fun AuthorizationService.authorizeAndAwait(payload: URLLoginPayload): Unit =
    suspendCoroutine { continuation ->
        authorizeLoginPayload(
            payload,
            success = { continuation.resume(Unit) },
            failure = { continuation.resumeWithException(it) }
        )
    }

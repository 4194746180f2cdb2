/*
 * Failure callback that resumes a suspended AuthorizationInfo continuation by throwing the given
 * SDK error at its suspension point.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDKError

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class AuthorizationErrorHandler(private val continuation: Continuation<AuthorizationInfo>): (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        continuation.resumeWithException(error)
    }
}

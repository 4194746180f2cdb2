/*
 * Wraps a coroutine continuation as a callback; invoking it resumes the suspended caller with the
 * given AuthorizationInfo.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.AuthorizationInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AuthorizationResumer(
    private val continuation: Continuation<AuthorizationInfo>): (AuthorizationInfo) -> Unit {

    override fun invoke(authorizationInfo: AuthorizationInfo) = continuation.resume(authorizationInfo)
}

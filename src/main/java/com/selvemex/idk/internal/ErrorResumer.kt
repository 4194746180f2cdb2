/*
 * Callback that resumes a suspended coroutine with a failure outcome wrapping the received SDK
 * error. A continuation can be resumed only once, so it must fire at most once.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ErrorResumer(private val coroutine: Continuation<LoginOutcome2>) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError): Unit {
        coroutine.resume(LoginOutcome2.Failure(error))
    }
}

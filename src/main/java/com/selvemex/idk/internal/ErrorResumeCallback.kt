/*
 * Adapts an SDK error callback to a suspended coroutine: invoking it resumes the continuation with
 * an OtpResult that holds the error mapped by SdkErrorMapper, so it may be invoked only once.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ErrorResumeCallback(private val continuation: Continuation<OtpOutcome>) :
    Function1<SelvemexSDKError, Unit> {

    override fun invoke(error: SelvemexSDKError) {
        continuation.resume(
            OtpOutcome.OtpResult(
                SdkErrorMapper.mapError(
                    error
                )
            )
        )
    }
}

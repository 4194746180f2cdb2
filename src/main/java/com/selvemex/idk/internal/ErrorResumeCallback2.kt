/*
 * Resumes a suspended OTP request with an error outcome.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the continuation with the mapped [SelvemexSDKError].
 */
internal class ErrorResumeCallback2(private val continuation: Continuation<OtpOutcome>) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        // The mapped error is delivered as an OtpOutcome.OtpResult value, so the awaiting
        // coroutine resumes normally instead of throwing.
        continuation.resume(OtpOutcome.OtpResult(SdkErrorMapper.mapError(error)))
    }
}

/*
 * Always resumes with a success result holding the mapped error, so callers receive SDK failures
 * as a LoginOutcome3 value and never as a thrown exception.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation

internal class ErrorResumeHandler(private val continuation: Continuation<LoginOutcome3>) :
    Function1<SelvemexSDKError, Unit> {
    override fun invoke(selvemexSDKError: SelvemexSDKError) {
        continuation.resumeWith(Result.success(SdkErrorMapper.mapError(selvemexSDKError)))
    }
}

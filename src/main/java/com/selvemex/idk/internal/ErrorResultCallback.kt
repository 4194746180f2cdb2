package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ErrorResultCallback(continuation: Continuation<BaseEmpty>) :
    (SelvemexSDKError) -> Unit {

    val continuation = continuation

    /**
     * Maps the SDK error and resumes the continuation with it.
     * */
    override fun invoke(error: SelvemexSDKError) {
        // The error is wrapped in a TotpResult, so the suspended caller resumes normally instead
        // of throwing.
        val selvemexError = SdkErrorMapper.mapError(error)
        continuation.resume(TotpResult(selvemexError))
    }
}

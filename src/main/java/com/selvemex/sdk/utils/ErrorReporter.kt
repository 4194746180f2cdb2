package com.selvemex.sdk.utils

import com.selvemex.sdk.SelvemexSDKError

/**
 * The SDK's smart card and device callbacks report a step that could not be done (no payload
 * could be built, nothing stored) through it: the text reaches failure as an InternalError.
 */
object ErrorReporter {
    @JvmStatic
    fun reportFailure(message: String, failure: (SelvemexSDKError) -> Unit) = failure(SelvemexSDKError.InternalError(message))
}

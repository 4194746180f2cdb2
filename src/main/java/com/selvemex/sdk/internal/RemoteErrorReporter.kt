/*
 * Whatever status code or error list arrives, the caller receives only RemoteServiceError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Reports a failed remote call as [SelvemexSDKError.RemoteServiceError].
 */
internal class RemoteErrorReporter(
    private val onError: (SelvemexSDKError) -> Unit,
) : (Int, List<ApiError>) -> Unit {
    override fun invoke(code: Int, errors: List<ApiError>) {
        onError(SelvemexSDKError.RemoteServiceError)
    }
}

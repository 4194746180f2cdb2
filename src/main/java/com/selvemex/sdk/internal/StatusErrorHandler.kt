package com.selvemex.sdk.internal

import b9.f0_2
import com.selvemex.sdk.SelvemexSDKError

internal class StatusErrorHandler(
        private val errorHandler: (SelvemexSDKError) -> Unit) : (Int, List<ApiErrorDetail>) -> Unit {


    /**
     * Maps an HTTP status to an SDK error; any status other than 401, 404 or 422 becomes
     * RemoteServiceError.
     */
    override fun invoke(code: Int, errorBody: List<ApiErrorDetail>) {

        // The error body is not passed on; a form error is reported without details.
        val error = when (code) {
            401 -> SelvemexSDKError.NotLoggedIn
            404 -> SelvemexSDKError.NotFound
            422 -> SelvemexSDKError.FormError(f0_2.b)
            else -> SelvemexSDKError.RemoteServiceError
        }

        errorHandler(error)
    }
}

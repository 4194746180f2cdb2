/*
 * Routes the outcomes of a d_2 callback either to a subclass's onSuccess or to an
 * SelvemexSDKError. Thrown errors go straight to failure. Responses where response.a() is false go
 * through errorsCallback, which by default is built from failure.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import xe.a0_2
import xe.b_2
import xe.d_2

internal abstract class ErrorMappingCallback<T>(
    private val failure: (SelvemexSDKError) -> Unit,
    private val errorsCallback: (Int, List<ApiError>) -> Unit = ErrorCallbacks.defaultErrorsCallback(failure)
) : d_2<T> {

    abstract fun onSuccess(body: T)

    override fun onFailure(call: b_2<T>, t: Throwable) {
        failure(
            when {
                t is UnknownHostException -> SelvemexSDKError.NoInternetConnection
                // A SessionException maps to NotLoggedIn unless it is also a
                // SocketTimeoutException; every other throwable, timeouts included, becomes
                // ServiceUnavailable.
                t !is SocketTimeoutException && t is SessionException -> SelvemexSDKError.NotLoggedIn
                else -> SelvemexSDKError.ServiceUnavailable
            }
        )
    }

    override fun onResponse(call: b_2<T>, response: a0_2<T>) {
        if (!response.a()) {
            val code = response.a.e
            val error = response.c
            // A null response.c passes null to toErrors, which still receives the status code.
            errorsCallback(code, ErrorCallbacks.toErrors(code, error?.g()))
        } else {
            onSuccess(response.b)
        }
    }
}

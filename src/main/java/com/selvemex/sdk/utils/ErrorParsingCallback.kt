/*
 * Adapts a Retrofit Callback so that every outcome reaches either the subclass's
 * onSuccessfulResponse or the single failure lambda with an SDK error. Transport failures go
 * straight to failure. Non-2xx responses have their error body parsed by parseBackendErrors and
 * are handed, with the status code, to errorsCallback. Callers can replace errorsCallback while
 * still using failure for the other paths.
 */
package com.selvemex.sdk.utils

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ErrorItem
import com.selvemex.sdk.network.InvalidAccessTokenException
import com.selvemex.sdk.network.errors.BackendError

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Maps failures to SelvemexSDKError. By default 401 becomes NotLoggedIn, 422 becomes a FormError
 * built from the backend errors, and any other code becomes RemoteServiceError.
 */
abstract class ErrorParsingCallback<T>(
        val failure: (SelvemexSDKError) -> Unit,
        val errorsCallback: (Int, List<BackendError>) -> Unit = { code, error ->
            failure(when (code) {
                401 -> SelvemexSDKError.NotLoggedIn
                422 -> SelvemexSDKError.FormError(
                        error.map { ErrorItem(it.key, it.detail) }
                )
                else -> SelvemexSDKError.RemoteServiceError
            })
        }) : Callback<T> {

    // An InvalidAccessTokenException means the user is not logged in. Any other throwable, such as
    // a network error, becomes ServiceUnavailable.
    override fun onFailure(call: Call<T>, t: Throwable) =
            failure(when (t) {
                is InvalidAccessTokenException -> SelvemexSDKError.NotLoggedIn
                else -> SelvemexSDKError.ServiceUnavailable
            })

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            // The body can be null even when the call succeeds, so subclasses must cope with null,
            // for example through ifNotNullBody.
            onSuccessfulResponse(response.body())
        } else {
            // The error body stream is read exactly once here, because string() consumes it.
            errorsCallback(response.code(), parseBackendErrors(response.code(), response.errorBody()?.string()))
        }
    }

    abstract fun onSuccessfulResponse(body: T?)
}

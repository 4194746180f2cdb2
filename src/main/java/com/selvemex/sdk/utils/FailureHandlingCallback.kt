/*
 * Retrofit callback that passes successful responses to the subclass whole and funnels every
 * failure, transport or HTTP, into one errorCallback.
 */
package com.selvemex.sdk.utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class FailureHandlingCallback<T>(var errorCallback: (Throwable) -> Unit) : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) = errorCallback(t)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onSuccessfulResponse(response)
        } else {
            // A non-2xx response becomes a plain Throwable whose message is the status code and
            // the raw error body, for example "500: <body text>".
            onFailure(call, Throwable("${response.code()}: ${response.errorBody()?.string()}"))
        }
    }

    abstract fun onSuccessfulResponse(response: Response<T>)
}

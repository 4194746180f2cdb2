package com.selvemex.sdk.utils

import d0.d as Call
import d0.f as Callback
import d0.z as Response

/**
 * Error responses are routed through onFailure, so errorCallback receives both kinds of failure as
 * a Throwable.
 */
abstract class FailureHandlingCallback<T>(var errorCallback: (Throwable) -> Unit) : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) = errorCallback(t)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.a()) {
            onSuccessfulResponse(response)
        } else {
            onFailure(call, Throwable("${response.a.d}: ${response.c?.g()}"))
        }
    }

    abstract fun onSuccessfulResponse(response: Response<T>)
}

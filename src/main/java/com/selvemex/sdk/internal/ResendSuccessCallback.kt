package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

class ResendSuccessCallback(private val success: () -> Unit, failure: (SelvemexSDKError) -> Unit) : OnResultCallback<Unit>(failure) {
    /**
     * The result is Unit, so success is called without an argument.
     */
    override fun onResult(result: Unit) = success()
}

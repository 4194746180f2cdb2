package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

import kotlin.Unit

internal class CompletionCallback(onError: (SelvemexSDKError) -> Unit, private val onComplete: () -> Unit): ApiCallback<Unit>(onError) {
    override fun onResponse(s: Unit) = onComplete()
}

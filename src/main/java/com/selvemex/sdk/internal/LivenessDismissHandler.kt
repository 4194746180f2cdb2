package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class LivenessDismissHandler(onError: (SelvemexSDKError) -> Unit, private val onDone: () -> Unit): ResponseHandler<Unit>(onError) {
    override fun invoke(p1: Unit?) {
        onDone()
    }
}

/*
 * Calls onComplete on a successful response, ignoring the possibly null Unit body; onError goes to
 * the ErrorParsingCallback base.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.utils.ErrorParsingCallback

import kotlin.Unit

internal class CompletionCallback(onError: (SelvemexSDKError) -> Unit, private val onComplete: () -> Unit): ErrorParsingCallback<Unit>(onError) {
    override fun onSuccessfulResponse(s: Unit?) = onComplete()
}

/*
 * Reduces a Unit-typed response to a call of onDone on success, while ErrorParsingCallback
 * receives onError for failures.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.utils.ErrorParsingCallback

internal class LivenessDismissHandler(onError: (SelvemexSDKError) -> Unit, private val onDone: () -> Unit): ErrorParsingCallback<Unit>(onError) {
    override fun onSuccessfulResponse(p1: Unit?) {
        onDone()
    }
}

/*
 * Wraps a SelvemexSDKError callback as a function object that forwards each error to it unchanged.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorCallbackAdapter2(
    private val errorCallback: (SelvemexSDKError) -> Unit
) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        errorCallback.invoke(error)
    }
}

/*
 * Adapts an API call with a Unit result to a no-argument onDone, while ApiCallback sends failures
 * through ErrorResponseMapper.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class IdCallback(
        onError: (SelvemexSDKError) -> Unit,
        private val onDone: () -> Unit,
        errorMapper: ErrorResponseMapper
) : ApiCallback<Unit>(onError, errorMapper) {

    override fun onSuccess(t: Unit) {
        onDone.invoke()
    }
}

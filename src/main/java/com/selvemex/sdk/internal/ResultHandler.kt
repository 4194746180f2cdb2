/*
 * Adapts a Unit-returning call to callbacks: the ErrorParsingCallback base receives both error
 * callbacks, and a successful response only calls onSuccess, ignoring its result.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.errors.BackendError
import com.selvemex.sdk.utils.ErrorParsingCallback

class ResultHandler(
    onError: (error: SelvemexSDKError) -> Unit,
    private val onSuccess: () -> Unit,
    errorResponseHandler: (status: Int, errorBody: List<BackendError>) -> Unit
) : ErrorParsingCallback<Unit>(
    onError,
    errorResponseHandler
) {
    override fun onSuccessfulResponse(result: Unit?) {
        onSuccess()
    }
}

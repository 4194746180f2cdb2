package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

class ResultHandler(
    onError: (error: SelvemexSDKError) -> Unit,
    private val onSuccess: () -> Unit,
    errorResponseHandler: (status: Int, errorBody: List<FieldError>) -> Unit
) : ParseResultHandler<Unit>(
    onError,
    errorResponseHandler
) {
    override fun onParsedResult(result: Unit) {
        onSuccess()
    }
}

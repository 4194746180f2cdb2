/*
 * Adapts ApiCallback to byte bodies: onSuccess passes the response, errorHandler and a
 * ResponseBodyCallback wrapping bodyHandler to handleResponse.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import app.http.v_2

internal class LoginCallback(
        private val errorHandler: (SelvemexSDKError) -> Unit,
        private val bodyHandler: (ByteArray) -> Unit,
        statusHandler: (Int, List<ApiErrorDetail>) -> Unit
) : ApiCallback<v_2>(errorHandler, statusHandler) {

    override fun onSuccess(response: v_2) {
        handleResponse(response, errorHandler, ResponseBodyCallback(bodyHandler))
    }
}

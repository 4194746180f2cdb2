/*
 * When invoked, delivers a finished Result<URLAction> to exactly one of two callbacks, mapping a
 * missing action or a non-SDK failure to InvalidInput.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLAction

internal class ResultDispatcher(
    private val result: Result<URLAction>,
    private val resolver: UrlActionResolver,
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (URLAction) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        if (result.isSuccess) {
            val action = result.getOrNull()
            if (action != null) {
                onSuccess(action)
            } else {
                // A success that holds null still counts as an error.
                onError(SelvemexSDKError.InvalidInput)
            }
            // Returning here keeps onError from also firing for a successful result.
            return
        }
        // Errors that are not SDK errors are reported as invalid input
        val error = result.exceptionOrNull() as? SelvemexSDKError
        onError(error ?: SelvemexSDKError.InvalidInput)
    }
}

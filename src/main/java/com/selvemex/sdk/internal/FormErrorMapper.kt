/*
 * Maps a failed form submission response to a SelvemexSDKError and reports it through onError;
 * unlike ErrorResponseMapper, a 403 falls through to RemoteServiceError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ErrorItem

internal class FormErrorMapper(
        private val onError: (SelvemexSDKError) -> Unit
) : (Int, List<Verification>) -> Unit {

    override fun invoke(responseCode: Int, errors: List<Verification>) {
        handleFormErrors(responseCode, errors)
    }

    private fun handleFormErrors(responseCode: Int, errors: List<Verification>) {
        val error = when (responseCode) {
            401 -> SelvemexSDKError.NotLoggedIn
            404 -> SelvemexSDKError.NotFound
            // Every verification becomes an ErrorItem of its id and message, in list order; an
            // empty list still gives a FormError, with no items.
            422 -> SelvemexSDKError.FormError(errors.map { ErrorItem(it.id, it.message) })
            else -> SelvemexSDKError.RemoteServiceError
        }
        onError(error)
    }
}

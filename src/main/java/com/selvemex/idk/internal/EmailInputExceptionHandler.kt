/*
 * Turns a failure from the email-input coroutine into a validation state on the view model. Form
 * errors become invalid input or a register-required state, and anything else becomes an SDK
 * error.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.authenticate.inputemail.AuthenticateInputEmailViewModel
import com.selvemex.idk.authenticate.inputemail.EmailValidationState
import com.selvemex.sdk.SelvemexSDKError
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class EmailInputExceptionHandler(
    private val viewModel: AuthenticateInputEmailViewModel,
    private val email: String,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Any exception that is not a SelvemexSDKError is reported as an internal SDK error.
        val error = exception as? SelvemexSDKError ?: SelvemexSDKError.InternalError(exception.message)
        // Example: a FormError whose items include the key username_format yields InvalidInput
        // with that item's detail, or an empty string if the detail is null. A FormError without
        // that key yields RegisterRequired for the typed email.
        val errorItem = (error as? SelvemexSDKError.FormError)?.errorItems?.find { it.key == "username_format" }
        if (error is SelvemexSDKError.FormError) {
            if (errorItem != null) {
                viewModel.validationState.value = EmailValidationState.InvalidInput(errorItem.detail.orEmpty())
            } else {
                viewModel.validationState.value = EmailValidationState.RegisterRequired(email)
            }
        } else {
            viewModel.validationState.value = EmailValidationState.SDKError(error)
        }
    }
}

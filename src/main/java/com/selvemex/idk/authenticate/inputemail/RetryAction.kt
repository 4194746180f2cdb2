/*
 * Retry handler for the error dialog that resubmits the fragment's email form.
 */
package com.selvemex.idk.authenticate.inputemail

internal class RetryAction(private val fragment: AuthenticateInputEmailFragment) : () -> Unit {
    override fun invoke() = fragment.submitEmail()
}

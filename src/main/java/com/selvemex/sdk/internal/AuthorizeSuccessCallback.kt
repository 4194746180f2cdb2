/*
 * Function adapter that runs the supplied success callback when invoked.
 */
package com.selvemex.sdk.internal

internal class AuthorizeSuccessCallback(
    private val onSuccess: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSuccess()
    }
}

/*
 * Repository callback for the deletion: it ignores the result value, whatever it is, and calls
 * onDone.
 */
package com.selvemex.sdk.services.smartcard

internal class InternalSmartCardServiceImplGetConfirmationCodeSentAt53(
    private val parent: InternalSmartCardServiceImplGetConfirmationCodeSentAt5
) : (Any?) -> Unit {

    override fun invoke(result: Any?) =
        parent.outer.onDone()
}

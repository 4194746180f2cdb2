/*
 * Forwards each invocation to cancelAction on the owning EnterOtpFragment.
 */
package com.selvemex.idk.internal

internal class InvokeCallbackAction(
    private val owner: EnterOtpFragment
) : () -> Unit {

    override fun invoke() {
        owner.cancelAction()
    }
}

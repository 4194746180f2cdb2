/*
 * Clears the code input in the owner's binding and does nothing else.
 */
package com.selvemex.idk.internal

internal class InvokeSessionStepAction(private val owner: EnterSmsFragment) : () -> Unit {

    override fun invoke() {
        owner.binding.codeInput.clear()

    }
}

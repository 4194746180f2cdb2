/*
 * When invoked, empties the code input in the host fragment's binding.
 */
package com.selvemex.idk.internal

internal class ResetActionLambda(private val host: EnterOtpFragment) : () -> Unit {

    override fun invoke() {
        host.binding.codeInput.textInput = ""
    }
}

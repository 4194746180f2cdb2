/*
 * A function object taking no arguments that returns Unit and does nothing.
 */
package com.selvemex.idk.workflow.smartcard.biometric

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

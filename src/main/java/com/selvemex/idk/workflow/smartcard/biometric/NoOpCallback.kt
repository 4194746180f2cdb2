/*
 * When invoked, it has no effect and simply returns Unit.
 */
package com.selvemex.idk.workflow.smartcard.biometric

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}

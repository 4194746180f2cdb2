/*
 * Like SendWorkflowEventAction, each call forwards FragmentEvent.Cancelled to the fragment's
 * sendWorkflowEvent.
 */
package com.selvemex.idk.workflow.smartcard.biometric

internal class SendWorkflowEventLambda(private val fragment: SmartCardBiometricActivationFragment) : () -> Unit {
    override fun invoke() = fragment.sendWorkflowEvent(FragmentEvent.Cancelled)
}

package com.selvemex.idk.workflow.smartcard.biometric

/**
 * Each invocation passes a new FragmentEvent.Success to the fragment's handleEvent.
 */
internal class StartBiometricAction(private val fragment: SmartCardBiometricActivationFragment) : () -> Unit {
    override fun invoke() = fragment.handleEvent(FragmentEvent.Success())
}

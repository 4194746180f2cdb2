/*
 * Sets the view model's check state to Succeeded when called and ignores the smart card passed in.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import com.selvemex.sdk.SmartCard

internal class OnSmartCardReadLambda(private val viewModel: SmartCardBiometricActivationViewModel) : (SmartCard) -> Unit {
    override fun invoke(smartCard: SmartCard) {
        viewModel.checkState.value = CheckState.Succeeded
    }
}

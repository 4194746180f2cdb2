package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.PinFailureCallback
import com.selvemex.idk.workflow.action.pin.PinSuccessCallback

/**
 * Handles an entered PIN: shows loading, clears the error and passes the PIN to the view model.
 */
internal class PinSubmitLambda(private val viewModelHolder: DeleteSmartCardPinFragment) : (CharSequence) -> Unit {

    override fun invoke(pin: CharSequence) {
        viewModelHolder.smartCardItem.startLoading()

        // Any earlier error is cleared before submitting, so it does not linger while loading.
        viewModelHolder.pinLayout.resetError()

        // Both callbacks report back to the same view model that receives the PIN.
        viewModelHolder.viewModelDelegate.value.submitPin(
            pin.toString(),
            PinSuccessCallback(viewModelHolder.viewModelDelegate.value),
            PinFailureCallback(viewModelHolder.viewModelDelegate.value)
        )
    }
}

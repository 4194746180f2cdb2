/*
 * Takes a PIN entered on the sign-with-smart-card screen. It shows loading on the owner's card
 * item and blocks further input, then passes the PIN as a String to the view model.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.PinFailureCallback
import com.selvemex.idk.workflow.action.pin.PinSuccessCallback
import com.selvemex.idk.workflow.action.sign.pin.SignRequestPinViewModel

class PinSubmitHandler(private val owner: SignWithSmartCardFragment) :
    Function1<CharSequence, Unit> {

    override fun invoke(pin: CharSequence) {
        owner.smartCardItem.startLoading()
        owner.pinEntry.disableInput()
        val viewModel: SignRequestPinViewModel = owner.viewModel
        // The success and failure callbacks both wrap the same view model, so the result is
        // reported back through it.
        viewModel.submitPin(
            pin.toString(),
            PinSuccessCallback(viewModel),
            PinFailureCallback(viewModel)
        )
    }
}

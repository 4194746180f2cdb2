package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinActionFragment

internal class NotificationPinResetAction(
    private val fragment: PinActionFragment<NotificationActionPinViewModel>
) : () -> Unit {

    /**
     * Puts the PIN screen back into input mode: it stops the loading indicator, then resets and
     * clears the entered PIN.
     */
    override fun invoke() {
        fragment.loadingIndicator.stopLoading()
        fragment.pinView.resetPin()
        fragment.pinView.clearInput()
    }
}

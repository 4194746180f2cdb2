package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinActionFragment

internal class NotificationPinResetAction(
    private val fragment: PinActionFragment<*>
) : () -> Unit {

    /**
     * Puts the PIN screen back into input mode: it stops the card's loading indicator, then clears
     * the entered PIN and opens the keypad again.
     */
    override fun invoke() {
        fragment.smartCardItem.stopLoading()
        fragment.pinInput.clear()
        fragment.pinInput.openInput()
    }
}

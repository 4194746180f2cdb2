package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinActionFragment

internal class NotifyPinViewModelAction(
    private val owner: PinActionFragment<NotificationActionPinViewModel>
) : () -> Unit {

    /**
     * Forwards to the PIN fragment's notifyViewModel each time it is invoked.
     */
    override fun invoke() {
        owner.notifyViewModel()
    }
}

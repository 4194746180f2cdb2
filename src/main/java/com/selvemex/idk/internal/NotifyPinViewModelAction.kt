package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinActionFragment

internal class NotifyPinViewModelAction(
    private val owner: PinActionFragment<*>
) : () -> Unit {

    /**
     * Dismisses the PIN step each time it is invoked.
     */
    override fun invoke() {
        owner.onDismissed()
    }
}

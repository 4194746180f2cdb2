package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinActionFragment

/**
 * Cancels the PIN step on the owning fragment each time it is invoked.
 */
internal class PinViewModelCallback(private val owner: PinActionFragment<*>) :
    () -> Unit {
    override fun invoke() {
        owner.onCancelClicked()
    }
}

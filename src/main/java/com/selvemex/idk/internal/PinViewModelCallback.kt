package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinActionFragment

/**
 * Calls resetPin on the owning fragment each time it is invoked.
 */
internal class PinViewModelCallback(private val owner: PinActionFragment<NotificationActionPinViewModel>) :
    () -> Unit {
    override fun invoke() {
        owner.resetPin()
    }
}

package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.PinActionFragment
import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel

internal class NotificationPinResultAction(private val pinAction: PinActionFragment<NotificationActionPinViewModel>) :
    () -> Unit {
    /**
     * Builds a fresh DeleteSolution event from the fragment's current view model on every call.
     */
    override fun invoke() {
        pinAction.submit(PinActionEvent.DeleteSolution(pinAction.viewModel))
    }
}

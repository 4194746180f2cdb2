package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.PinActionFragment
import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel

internal class NotificationPinResultAction(private val pinAction: PinActionFragment<*>) :
    () -> Unit {
    /**
     * Shows the hash to sign: the step opens the hash screen for a ShowHash solution.
     */
    override fun invoke() {
        pinAction.onSolutionSelected(WorkflowState.ShowHash(pinAction.hashToSign))
    }
}

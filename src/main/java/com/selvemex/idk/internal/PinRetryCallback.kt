package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinActionFragment

/**
 * It invokes a retry action on the notification action for [NotificationActionPinViewModel].
 *
 * @property pinAction action target.
 */
internal class PinRetryCallback(
    private val pinAction: PinActionFragment<*>
) : () -> Unit {

    /**
     * Each invocation starts one retry on the given PIN action fragment.
     */
    override fun invoke() = pinAction.onPinRetry()
}

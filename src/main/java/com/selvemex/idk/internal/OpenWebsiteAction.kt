package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.NotificationActionPinViewModel
import com.selvemex.idk.workflow.action.pin.PinActionFragment

/**
 * Opens a fixed portal address through the host PIN action fragment.
 */
internal class OpenWebsiteAction(
    private val host: PinActionFragment<NotificationActionPinViewModel>,
) : () -> Unit {
    override fun invoke() {
        openUrl(host, "https://portal.example")
    }
}

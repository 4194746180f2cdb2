/*
 * Sends the primary and secondary error info through the fragment's workflow event sender.
 */
package com.selvemex.idk.internal

internal class SendEventAction(private val fragment: Select2FAFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.workflow.eventSender.send(
            ErrorInfo.Primary,
            ErrorInfo.Secondary,
        )
    }
}

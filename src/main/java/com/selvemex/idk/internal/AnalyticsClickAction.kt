/*
 * Reports a fixed error category and event through the screen's tracker service whenever it is
 * invoked.
 */
package com.selvemex.idk.internal

internal class AnalyticsClickAction(private val screen: EnterSmsFragment) : () -> Unit {
    override fun invoke() {
        screen.viewModel.tracker.service.track(ErrorInfo.Category, ErrorInfo.Event)
    }
}

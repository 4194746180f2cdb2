/*
 * Posts the view model's timeoutRunnable to its handler. Invoking it twice queues two runs, since
 * nothing removes earlier posts.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated.AuthenticatedSmartCardCreationViewModel

internal class ScheduleTimeoutAction(val viewModel: AuthenticatedSmartCardCreationViewModel) :
    () -> Unit {
    override fun invoke() {
        // Fires the timeout runnable after 25 seconds.
        viewModel.handler.postDelayed(viewModel.timeoutRunnable, 25000L)
    }

}

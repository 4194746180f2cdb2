/*
 * Receives LoginSmartCard notifications through MessagingManager and hands them to the unlock
 * fragment's view model. On messaging failure it shows the fragment's issue dialog.
 */
package com.selvemex.idk.workflow.authenticate.unlock

import android.content.Context
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.NotificationAction

internal class NotificationListener(
    private val fragment: AuthenticatorUnlockFragment,
    context: Context,
    actionClasses: Array<Class<out NotificationAction>>
) : MessagingManager<NotificationAction.LoginSmartCard>(context, *actionClasses) {

    override fun handleNotificationAction(action: NotificationAction.LoginSmartCard, callbackId: String) {
        val card = action as NotificationAction.LoginSmartCard
        with(fragment.viewModel) {
            loading.value = false
            // Removing the pending timeout keeps a later TimedOut from replacing Notified once the
            // notification has arrived.
            handler.removeCallbacks(timeoutRunnable)
            pendingCard = card
            pendingCallbackId = callbackId
            state.value = UnlockState.Notified
        }
    }

    /**
     * Stops the smart-card item's loading indicator before showing the issue dialog.
     */
    override fun onFailure(exception: SelvemexIDKError) {
        fragment.binding.smartCardItem.stopLoading()
        fragment.showIssueDialog()
    }
}

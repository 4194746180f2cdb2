/*
 * Receives LoginSmartCard notification actions for the remote smart card login fragment and
 * forwards each one to that fragment's view model.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.NotificationAction
import kotlinx.coroutines.launch

internal class LoginNotificationManager(
    private val fragment: RemoteSmartCardLoginFragment,
    context: Context,
    actions: Array<Class<out NotificationAction>>
) : MessagingManager<NotificationAction.LoginSmartCard>(context, *actions) {

    /**
     * Failures are ignored.
     */
    override fun onFailure(exception: SelvemexIDKError) = Unit

    override fun handleNotificationAction(notificationAction: NotificationAction.LoginSmartCard, callbackId: String) {
        fragment.viewModel.apply {
            // Set before the coroutine starts, so the receiving call already sees the callback id
            // as the selected user.
            selectedUserId = callbackId
            // Runs in the view model's scope, so it is cancelled when the view model is cleared.
            viewModelScope.launch { receivePushNotificationCoroutine(this@apply, notificationAction) }
        }
    }
}

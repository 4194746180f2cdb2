/*
 * Listens for smart card login notifications during renewal and passes each login payload to the
 * renewal service for validation. The success and cancel actions it builds send local broadcasts
 * keyed by the notification's callbackId. The listener reaches the service through the fragment's
 * view model, so the fragment must be attached and hold its view model when a notification
 * arrives.
 */
package com.selvemex.idk.workflow.smartcard.renewal.renewing

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.internal.CancelFlowAction
import com.selvemex.idk.internal.SendSuccessBroadcastLambda
import com.selvemex.idk.internal.SmartCardRenewalRenewingFragment
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.NotificationAction

internal class SmartCardRenewalRenewingFragmentRegisterNotificationListener1(
        private val fragment: SmartCardRenewalRenewingFragment,
        context: Context,
        notificationActions: Array<Class<out NotificationAction>>) : MessagingManager<NotificationAction>(context, *notificationActions) {

    override fun handleNotificationAction(notificationAction: NotificationAction, callbackId: String) {
        // This cast throws ClassCastException for any action that is not LoginSmartCard.
        val smartCardLoginPayload = (notificationAction as NotificationAction.LoginSmartCard).smartCardLoginPayload
        val viewModel = fragment.viewModel
        val broadcastManager = LocalBroadcastManager.getInstance(fragment.requireContext())

        val failedAction = CancelFlowAction(broadcastManager, callbackId)
        val successAction = SendSuccessBroadcastLambda(broadcastManager, callbackId)
        viewModel.smartCardRenewalService.validateLoginAttempt(
                smartCardLoginPayload,
                successAction,
                failedAction
        )
    }

    /**
     * If messaging fails, the pending login attempt is rejected instead of being left open.
     */
    override fun onFailure(exception: SelvemexIDKError) {
        fragment.viewModel.smartCardRenewalService.rejectLoginAttempt()
    }
}

/*
 * Receives smart card login notifications for the authenticated creation flow and turns them into
 * a validation call on the fragment's view model. handleNotificationAction stops the pending
 * timeout, stores the callback id and asks the login service to validate with the stored pin.
 * onFailure shows a retry-or-cancel dialog, where retry posts Loading and calls createSmartCard
 * again.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.idk.internal.AlertDialogHelper
import com.selvemex.idk.internal.AuthenticatedSmartCardCreationFragment
import com.selvemex.idk.internal.AuthenticatedSmartCardLoginCallback
import com.selvemex.idk.internal.SmartCardIconFactory
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.CreationState
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.OnSmartCardCreatedAction
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.OnSmartCardErrorAction
import com.selvemex.sdk.NotificationAction
import dialog.MessageDialog

internal class SmartCardNotificationManager(
    private val fragment: AuthenticatedSmartCardCreationFragment,
    context: Context,
    notificationActions: Array<Class<out NotificationAction>>
) : MessagingManager<NotificationAction>(context, *notificationActions) {

    override fun handleNotificationAction(notificationAction: NotificationAction, callbackId: String) {
        // Unchecked cast: any action other than LoginSmartCard throws ClassCastException here.
        val loginAction = notificationAction as NotificationAction.LoginSmartCard

        fragment.viewModel.apply {
            // Removing the runnable first keeps onTimeout from posting a Timeout failure once the
            // notification has arrived.
            handler.removeCallbacks(timeoutRunnable)
            this.callbackId = callbackId

            val smartCardLoginPayload = loginAction.smartCardLoginPayload

            // failureCallback is lateinit, so this relies on createSmartCard having run on this
            // view model before the notification.
            this.loginService.validateLoginWithSmartCard(
                pinCode = pin,
                payload = smartCardLoginPayload,
                success = AuthenticatedSmartCardLoginCallback(this, loginAction),
                failure = failureCallback
            )
        }
    }

    /**
     * Only an InternalFailure carrying a non-null sdkError gets the SDK error dialog; every other
     * error falls through to the generic dialog below.
     */
    override fun onFailure(exception: SelvemexIDKError) {
        (exception as? SelvemexIDKError.InternalFailure)?.sdkError?.let { sdkError ->
            fragment.showErrorDialog(sdkError, onRetryClick = {
                fragment.viewModel.apply {
                    // createSmartCard dispatches on state.value, so retry resumes the recorded
                    // step; for example, with SmartCardCreated it calls createAuthenticator again
                    // rather than recreating the card.
                    uiState.postValue(CreationState.Loading)
                    createSmartCard(
                        OnSmartCardCreatedAction(this),
                        OnSmartCardErrorAction(this)
                    )
                }
            }, onCancelClick = {
                fragment.resetScreen()
            })
        } ?: run {
            // When the fragment has no context, no dialog is shown at all.
            fragment.context?.let { context ->
                val errorMessage = context.getString(R.string.common_error_generic_error_message)
                val title = context.getString(R.string.common_error_generic_error_title)

                val buttons =
                    listOf(
                        MessageDialog.DialogButton(
                            context.getString(R.string.common_try_again),
                            MessageDialog.ButtonStyle.PRIMARY,
                            onClick = {
                                fragment.viewModel.apply {
                                    uiState.postValue(CreationState.Loading)
                                    createSmartCard(
                                        OnSmartCardCreatedAction(this),
                                        OnSmartCardErrorAction(this)
                                    )
                                }
                            }), MessageDialog.DialogButton(
                            context.getString(R.string.common_cancel),
                            MessageDialog.ButtonStyle.SECONDARY,
                            onClick = {
                                fragment.resetScreen()
                            }))

                // Shows the generic title and message with an exclamation icon whose content
                // description reuses the title.
                AlertDialogHelper.showAlertDialog(
                    context,
                    title,
                    SmartCardIconFactory.create(
                        contentDescription = title,
                        icon = "circle-exclamation"
                    ),
                    errorMessage,
                    buttons
                )
            }
        }
    }
}

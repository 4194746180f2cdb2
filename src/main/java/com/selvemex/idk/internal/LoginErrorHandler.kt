/*
 * Turns certain login SDK errors into alert dialogs and reports whether the error was taken. Three
 * inner handlers each check for one error shape, and the first that matches shows its dialog and
 * returns true. The outer class only delegates to a composite of them. Button actions go back to
 * the owner through the two callbacks: a temporary block or an expired session calls
 * onBackClick(false), while a permanent block calls onCancelClick.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

internal class LoginErrorHandler(
    val context: Context,
    val onBackClick: (Boolean) -> Unit,
    val onCancelClick: () -> Unit,
    val showDialog: AlertDialogHelper,
) : SdkErrorHandler2.ErrorHandler {

    /**
     * Matches only a FormError whose errorItems contain the key "username_blocked_permanently",
     * and shows that item's detail as the dialog message.
     */
    inner class PermanentlyBlockedHandler : SdkErrorHandler2.ErrorHandler {
        override fun canHandle(error: SelvemexSDKError): Boolean {
            // The elvis return gives false in three cases: the error is not a FormError, its
            // errorItems are null, or no item has the key.
            val permanentlyBlockedErrorMessage = (when (error) {
                is SelvemexSDKError.FormError -> error.errorItems?.find {
                    it.key == "username_blocked_permanently"
                }
                else -> null
            } ?: return false).detail

            // Declared before it is assigned so the contact button's callback can dismiss the
            // dialog; that callback only runs on a click, after showAlertDialog has returned and
            // dialog is set.
            lateinit var dialog: MessageDialog

            dialog = showDialog.showAlertDialog(
                context = context,
                title = context.getString(R.string.local_login_account_permanently_blocked_title),
                drawableId = FontIcon("ban"),
                message = permanentlyBlockedErrorMessage,
                defaultButtons = listOf(
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.local_login_account_permanently_blocked_create_new_account),
                        style = MessageDialog.ButtonStyle.PRIMARY
                    ) {
                        // Only the contact button below dismisses the dialog explicitly before
                        // calling back; this button only calls onCancelClick.
                        onCancelClick()
                    }
                ),
                customButtons = listOf(
                    DDYButtonSecondary(context).also { contactButton ->
                        setupAsContactCustomerService(context, contactButton) {
                            dialog.dismiss()
                            onCancelClick()
                        }
                    }
                )
            )

            return true
        }
    }

    /**
     * Same flow as the permanent case but keyed on "username_blocked_temporarily"; both buttons
     * lead to onBackClick(false) instead of onCancelClick.
     */
    inner class TemporarilyBlockedHandler : SdkErrorHandler2.ErrorHandler {
        override fun canHandle(error: SelvemexSDKError): Boolean {
            val temporarilyBlockedErrorMessage = (when (error) {
                is SelvemexSDKError.FormError -> error.errorItems?.find {
                    it.key == "username_blocked_temporarily"
                }
                else -> null
            } ?: return false).detail

            lateinit var dialog: MessageDialog

            dialog = showDialog.showAlertDialog(
                context = context,
                title = context.getString(R.string.local_login_account_temporarily_blocked_title),
                drawableId = FontIcon("hourglass-half"),
                message = temporarilyBlockedErrorMessage,
                defaultButtons = listOf(
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.common_ok),
                        style = MessageDialog.ButtonStyle.PRIMARY
                    ) {
                        onBackClick(false)
                    }
                ),
                customButtons = listOf(
                    DDYButtonSecondary(context).also { contactButton ->
                        setupAsContactCustomerService(context, contactButton) {
                            dialog.dismiss()
                            onBackClick(false)
                        }
                    }
                ),
            )

            return true
        }
    }

    /**
     * Every InvalidState error counts as an expired session, and the message comes from resources
     * rather than from the error.
     */
    inner class SessionExpiredHandler : SdkErrorHandler2.ErrorHandler {
        override fun canHandle(error: SelvemexSDKError): Boolean {
            if (error !is SelvemexSDKError.InvalidState) {
                return false
            }

            showDialog.showAlertDialog(
                context = context,
                title = context.getString(R.string.local_login_session_expired_title),
                drawableId = FontIcon("history-reverse"),
                message = context.getString(R.string.local_login_session_expired_message),
                defaultButtons = listOf(
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.common_ok),
                        style = MessageDialog.ButtonStyle.PRIMARY
                    ) {
                        onBackClick(false)
                    }
                )
            )

            return true
        }
    }

    // Handlers are asked in this order until one handles the error
    val errorHandlers = SdkErrorHandler2.CompositeErrorHandler(
        TemporarilyBlockedHandler(),
        PermanentlyBlockedHandler(),
        SessionExpiredHandler(),
    )

    /**
     * True means a nested handler matched and has already shown its dialog; false means none
     * matched and no dialog was shown.
     */
    override fun canHandle(error: SelvemexSDKError): Boolean {
        return errorHandlers.canHandle(error)
    }
}

/*
 * Handles an SDK error by showing a generic error dialog with a title, an icon, a message, a
 * default error code, and retry and cancel buttons. Both buttons dismiss the dialog on click and
 * run the callbacks given to the constructor. The specific error is never inspected, so every
 * error gets the same dialog.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.SelvemexSDKError
import dialog.MessageDialog

internal class GenericErrorHandler(
    val context: Context,
    val onRetryClick: () -> Unit,
    val onCancelClick: () -> Unit,
    val showDialog: AlertDialogHelper,
): ErrorHandler {
    /**
     * Shows the dialog as a side effect, then reports the error as handled whatever it is.
     */
    override fun canHandle(error: SelvemexSDKError): Boolean {
        val title = context.getString(R.string.common_error_generic_error_title)
        // The dialog title is also passed to the icon factory, with no color override.
        val icon = SmartCardIconFactory.createIcon(
            title = title,
            iconKey = ERROR_ICON,
            colorHexCode = null,
        )

        showDialog(
            context = context,
            title = title,
            icon = icon,
            text = context.getString(R.string.common_error_generic_error_message),
            buttons = listOf(
                MessageDialog.DialogButton(
                    label = context.getString(R.string.common_try_again),
                    style = MessageDialog.ButtonStyle.PRIMARY,
                    dismissOnClick = true,
                    onClick = onRetryClick,
                ),
                MessageDialog.DialogButton(
                    label = context.getString(R.string.common_cancel),
                    style = MessageDialog.ButtonStyle.SECONDARY,
                    dismissOnClick = true,
                    onClick = onCancelClick
                )
            ),
            errorCode = context.getString(R.string.common_error_generic_error_default_error_code),
        )

        return true
    }

    private companion object {
        /**
         * This is the icon key handed to SmartCardIconFactory for the dialog icon.
         */
        const val ERROR_ICON = "circle-exclamation"
    }
}

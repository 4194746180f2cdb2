package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.SelvemexSDKError

internal class GenericErrorHandler(
    val context: Context,
    val onRetryClick: () -> Unit,
    val onCancelClick: () -> Unit,
    val showDialog: AlertDialogHelper,
): ErrorHandling.ErrorHandler {
    /**
     * Always returns true after showing the dialog, so any error passed here is accepted. Each
     * call shows a new dialog.
     */
    override fun canHandle(error: SelvemexSDKError): Boolean {
        val title = context.getString(R.string.common_error_generic_error_title)
        val icon = SmartCardIconFactory.createIcon(
            title = title,
            iconKey = ERROR_ICON,
            colorHexCode = null,
        )

        // Both buttons close the dialog. Retry and cancel are routed to the callbacks given at
        // construction.
        showDialog(
            context = context,
            title = title,
            image = icon,
            text = context.getString(R.string.common_error_generic_error_message),
            buttons = listOf(
                DialogButton(
                    text = context.getString(R.string.common_try_again),
                    style = DialogButton.ButtonStyle.PRIMARY,
                    keepDialog = false,
                    onClick = onRetryClick,
                ),
                DialogButton(
                    text = context.getString(R.string.common_cancel),
                    style = DialogButton.ButtonStyle.SECONDARY,
                    keepDialog = false,
                    onClick = onCancelClick
                )
            ),
            errorCode = context.getString(R.string.common_error_generic_error_default_error_code),
        )

        return true
    }

    private companion object {
        /**
         * Icon key passed to SmartCardIconFactory; colorHexCode is null there.
         */
        const val ERROR_ICON = "circle-exclamation"
    }
}

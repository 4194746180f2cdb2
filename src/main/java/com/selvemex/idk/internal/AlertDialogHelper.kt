package com.selvemex.idk.internal

import android.content.Context
import android.view.View
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

internal object AlertDialogHelper {
    /**
     * Creates a [MessageDialog] and shows it
     *
     * @param title The title of the alert dialog.
     * @param message The message of the alert dialog.
     * @param defaultButtons The default standard buttons for the dialog.
     */
    fun showAlertDialog(
        context: Context,
        title: String,
        drawableId: FontIcon?,
        message: String?,
        defaultButtons: List<MessageDialog.DialogButton>,
        customButtons: List<View> = emptyList(),
        subtitle: String? = null
    ): MessageDialog {
        // Custom buttons default to an empty list and the subtitle to null.
        val messageDialog = MessageDialog(
            context,
            title,
            drawableId,
            message,
            defaultButtons,
            customButtons,
            subtitle
        )

        // Shown before it is returned, so callers receive a visible dialog that they can keep and
        // dismiss later.
        messageDialog.show()
        return messageDialog
    }

    /**
     * Builds the [MessageDialog] without showing it; showing it is up to the caller.
     */
    fun createAlertDialog(
        context: Context,
        title: String,
        dialogIcon: FontIcon?,
        message: String?,
        buttons: List<MessageDialog.DialogButton>,
    ): MessageDialog = MessageDialog(context, title, dialogIcon, message, buttons)

    /**
     * The form the error handlers call: shows the dialog with the error code under the title.
     */
    operator fun invoke(
        context: Context,
        title: String,
        icon: FontIcon?,
        text: String?,
        buttons: List<MessageDialog.DialogButton>,
        errorCode: String?,
    ): MessageDialog = showAlertDialog(context, title, icon, text, buttons, subtitle = errorCode)
}

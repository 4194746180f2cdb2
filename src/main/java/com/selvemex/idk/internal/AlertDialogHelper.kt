package com.selvemex.idk.internal

import android.content.Context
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
        defaultButtons: List<Button>,
        customButtons: List<Button> = emptyList(),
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
}

package com.selvemex.idk.internal

import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

/**
 * Builds the dialog content of the evidence screens' close button: it asks whether to stop the
 * evidence upload.
 */
internal object BindingFactory {
    fun create(): DialogContent = DialogContent(
        R.string.cancel_upload_dialog_title,
        R.string.cancel_upload_dialog_message,
        FontIcon("sign-out"),
        R.string.common_confirm,
        R.string.cancel_upload_dialog_go_back,
        positiveButtonStyle = MessageDialog.ButtonStyle.DESTRUCTIVE
    )
}

/*
 * Gives every subclass the same cancel-confirmation dialog by supplying the dialogContent that
 * BaseBooleanCheckFragment uses, and passes the layout through, defaulting to 0.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal abstract class CancelableFragment<VM : ViewModel>(@LayoutRes layout: Int = 0) :
    BaseBooleanCheckFragment<VM>(layout) {

    /**
     * The confirm button uses the destructive style, and the go-back text sits on the negative
     * button.
     */
    override val dialogContent = DialogContent(
        titleRes = R.string.cancel_upload_dialog_title,
        messageRes = R.string.cancel_workflow_dialog_register_message,
        icon = FontIcon("sign-out"),
        positiveTextRes = R.string.common_confirm,
        negativeTextRes = R.string.cancel_upload_dialog_go_back,
        positiveButtonStyle = MessageDialog.ButtonStyle.DESTRUCTIVE,
    )
}

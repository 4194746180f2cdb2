/*
 * Base for loading fragments whose dialog content is always a fixed confirmation about stopping
 * the evidence upload, with a destructive positive button. The content is built once per fragment
 * instance and returned by a final override, so subclasses cannot replace it.
 */
package com.selvemex.idk.internal

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

internal abstract class BaseViewModelFragment2<VM : ViewModel>(
    @LayoutRes layoutId: Int = 0,
) : BaseLoadingFragment<VM>(layoutId) {

    /**
     * Built during construction; create reads no instance state, so it can run this early.
     */
    val stateHolder: DialogContent = create()

    final override val dialogContent: DialogContent
        get() = stateHolder

    /**
     * The dialog asking whether to stop the evidence upload.
     */
    private fun create(): DialogContent = DialogContent(
        R.string.cancel_upload_dialog_title,
        R.string.cancel_upload_dialog_message,
        FontIcon("sign-out"),
        R.string.common_confirm,
        R.string.cancel_upload_dialog_go_back,
        positiveButtonStyle = MessageDialog.ButtonStyle.DESTRUCTIVE
    )
}

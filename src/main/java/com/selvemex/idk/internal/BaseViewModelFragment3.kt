/*
 * Gives the base fragment one fixed cancel dialog through dialogContent. It has a sign-out icon,
 * confirm as the destructive positive button and go-back as the other button.
 */
package com.selvemex.idk.internal

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

/**
 * Base fragment that shows a sign-out confirmation dialog when cancelling.
 */
internal abstract class BaseViewModelFragment3<VM : ViewModel>(@LayoutRes id: Int = 0) : BaseBooleanCheckFragment<VM>(
  id
) {

  private val cancelDialog = DialogContent(
    R.string.cancel_upload_dialog_title,
    R.string.cancel_workflow_dialog_login_message,
    FontIcon("sign-out"),
    R.string.common_confirm,
    R.string.cancel_upload_dialog_go_back,
    positiveButtonStyle = MessageDialog.ButtonStyle.DESTRUCTIVE
  )

  /**
   * Starts at 920; BackClickHandler sets it to 930 when it receives a true status.
   */
  var dialogStyle: Int = 920

  override val dialogContent: DialogContent
    get() = cancelDialog
}

/*
 * Shows a two-button message dialog about lost two-factor access, titled from the given string
 * resource and marked with an external-link icon. The message text is fixed; only the title and
 * the two callbacks vary per caller.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import androidx.annotation.StringRes
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.icon.FontIcon

/**
 * Continue runs onContinueButtonTap and Cancel runs handleLostAccessStateHolder.handleLostAccess; the dialog
 * offers no other outcome.
 */
internal fun BaseViewModelFragment3<*>.showLostAccessDialog(
    @StringRes titleId: Int,
    handleLostAccessStateHolder: ActionTarget,
    onContinueButtonTap: () -> Unit,
) {
    // If the fragment has no context, nothing is shown and neither callback ever runs.
    this.context?.let {
        val title = getString(titleId)
        val icon = FontIcon("external-link-square")
        // The dialog is created and shown at once; its buttons run the caller's callbacks
        // directly.
        MessageDialog(
            context = it,
            title = title,
            icon = icon,
            message = getString(R.string.local_login_lost_2fa_access_dialog_message),
            buttons =
                listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_continue),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = onContinueButtonTap,
                    ),
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_cancel),
                        style = MessageDialog.ButtonStyle.SECONDARY,
                        onClick = handleLostAccessStateHolder::handleLostAccess,
                    ),
                ),
        ).show()
    }
}

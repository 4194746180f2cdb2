package com.selvemex.idk.internal

import androidx.fragment.app.Fragment
import com.selvemex.idk.R
import com.selvemex.sdk.SelvemexSDKError
import dialog.MessageDialog

/**
 * Helper to map a [SelvemexSDKError] to the error details shown to the user, using the [ErrorMapper].
 *
 * @param error The SDK error to map
 * @return The mapped ErrorDetails
 */
internal fun BaseLoadingFragment<*>.getErrorMessage(error: SelvemexSDKError?): ErrorDetails {
    // No extra mapping entries are passed, and a null error is handed on to ErrorMapper as is.
    return ErrorMapper(resources).mapError(error, emptyMap())
}

/**
 * Helper to show the error dialog for an SDK error.
 * Delegates to ErrorDialogHandler, with GenericErrorHandler as fallback.
 *
 * Does nothing when the fragment has no context.
 *
 * @param fragment The fragment that will display the error dialog
 * @param error The SDK error to display
 * @param onRetryClick Callback invoked when the user wants to retry the failed operation
 * @param onCancelClick Callback invoked when the user cancels the operation
 */
fun showErrorDialog(
    fragment: Fragment,
    error: SelvemexSDKError,
    onRetryClick: (() -> Unit),
    onCancelClick: (() -> Unit)
) {
    // A detached fragment has no context, so nothing is shown and neither callback is ever called.
    fragment.context?.let { ctx ->
        // Try error handlers in order of specificity
        SdkErrorHandler2(
            ErrorDialogHandler(ctx, onRetryClick, onCancelClick),
            GenericErrorHandler(ctx, onRetryClick, onCancelClick, AlertDialogHelper)
        ).handleOrThrow(error)
    }
}

/**
 * The screens call the error dialog on themselves: the same dialog as [showErrorDialog] for this
 * fragment.
 */
@JvmName("showErrorDialogOn")
fun Fragment.showErrorDialog(
    error: SelvemexSDKError,
    onRetryClick: (() -> Unit),
    onCancelClick: (() -> Unit)
) = showErrorDialog(this, error, onRetryClick, onCancelClick)

/**
 * Creates the forgot PIN dialog with a continue and a cancel button.
 *
 * @param fragment The source fragment for context access
 * @param onContinueClick Callback invoked when the user chooses to continue
 * @return Configured MessageDialog for display, or null if context is not available
 */
fun createForgotPinDialog(
    fragment: Fragment,
    onContinueClick: () -> Unit
): MessageDialog? {
    // Returns null while the fragment has no context, so callers must check before showing the
    // dialog.
    return fragment.context?.let { context ->
        val title = context.getString(R.string.forgot_pin_dialog_title)
        // The title is also used as the icon's content description.
        val dialogIcon = SmartCardIconFactory.createIcon(
            iconDescription = title,
            iconKey = "external-link-square",
            tint = null
        )
        val message = context.getString(R.string.forgot_pin_dialog_message)
        // Continue comes first as the primary button. Cancel comes second and passes no onClick
        // handler.
        val buttons = listOf(
            MessageDialog.DialogButton(
                label = context.getString(R.string.common_continue),
                style = MessageDialog.ButtonStyle.PRIMARY,
                onClick = onContinueClick
            ),
            MessageDialog.DialogButton(
                label = context.getString(R.string.common_cancel),
                style = MessageDialog.ButtonStyle.SECONDARY,
            )
        )

        // This only builds the dialog. Showing it is up to the caller.
        AlertDialogHelper.createAlertDialog(
            context = context,
            title = title,
            dialogIcon = dialogIcon,
            message = message,
            buttons = buttons,
        )
    }
}

/*
 * Turns three SelvemexSDKError subtypes into modal dialogs: no internet connection, service
 * unavailable and remote service error. canHandle passes the error to a chain of inner handlers. A
 * handler whose type matches gets the title, message and error code from ErrorMapper, applying
 * customErrorCodes, then shows the dialog through showDialog and returns true. An error of any
 * other type makes each of these handlers return false. Button clicks go only to the onRetryClick
 * and onCancelClick callbacks passed in by the owner.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

internal class ErrorDialogHandler(
    private val context: Context,
    private val onRetryClick: () -> Unit,
    private val onCancelClick: () -> Unit,
    private val showDialog: AlertDialogHelper = AlertDialogHelper,
    private val customErrorCodes: Map<ConnectionError, String> = emptyMap(),
    private val errorStringHelper: ErrorMapper = ErrorMapper(context.resources)
) : ErrorHandler {

    /**
     * Each nested handler checks for a single SelvemexSDKError subtype. All three share this
     * class's context, callbacks and customErrorCodes.
     */
    private val errorHandlerChain = CompositeErrorHandler(
        NoInternetConnectionHandler(),
        ServiceUnavailableHandler(),
        RemoteServiceErrorHandler()
    )

    /**
     * This call shows a dialog as a side effect when it returns true, so callers should not show
     * their own message for that error as well.
     */
    override fun canHandle(error: SelvemexSDKError): Boolean {
        return errorHandlerChain.canHandle(error)
    }

    private inner class NoInternetConnectionHandler : ErrorHandler {
        override fun canHandle(error: SelvemexSDKError): Boolean {
            if (error !is SelvemexSDKError.NoInternetConnection) return false

            val errorStrings: ErrorString = errorStringHelper.run {
                mapError(error, customErrorCodes)
            }

            // The no-connection dialog offers a retry and a cancel, wired to onRetryClick and
            // onCancelClick.
            showDialog(
                context = context,
                title = errorStrings.title,
                icon = FontIcon("globe-slash"),
                text = errorStrings.message,
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.common_try_again),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = { onRetryClick() }
                    ),
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.common_cancel),
                        style = MessageDialog.ButtonStyle.SECONDARY,
                        onClick = { onCancelClick() }
                    )
                ),
                errorCode = errorStrings.errorCode
            )
            return true
        }
    }

    private inner class ServiceUnavailableHandler : ErrorHandler {
        override fun canHandle(error: SelvemexSDKError): Boolean {
            if (error !is SelvemexSDKError.ServiceUnavailable) return false

            val errorStrings: ErrorString = errorStringHelper.run {
                mapError(error, customErrorCodes)
            }

            // The dialog has the same two buttons as the no-connection case, with a different
            // icon.
            showDialog(
                context = context,
                title = errorStrings.title,
                icon = FontIcon("server-slash"),
                text = errorStrings.message,
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.common_try_again),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = { onRetryClick() }
                    ),
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.common_cancel),
                        style = MessageDialog.ButtonStyle.SECONDARY,
                        onClick = { onCancelClick() }
                    )
                ),
                errorCode = errorStrings.errorCode
            )
            return true
        }
    }

    private inner class RemoteServiceErrorHandler : ErrorHandler {
        override fun canHandle(error: SelvemexSDKError): Boolean {
            if (error !is SelvemexSDKError.RemoteServiceError) return false

            val errorStrings: ErrorString = errorStringHelper.run {
                mapError(error, customErrorCodes)
            }

            // A remote service error offers no retry: its only button is OK, and it calls
            // onCancelClick.
            showDialog(
                context = context,
                title = errorStrings.title,
                icon = FontIcon("server-slash"),
                text = errorStrings.message,
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = context.getString(R.string.common_ok),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = { onCancelClick() }
                    )
                ),
                errorCode = errorStrings.errorCode
            )
            return true
        }
    }
}

/*
 * Reacts to a camera failure by showing a two-button message dialog built from the owner
 * fragment's notAvailableDialogConfig, with the app's label put into the message; the positive
 * button calls the owner's invokeHandler and the negative one its navigateBack.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog

internal class CameraNotAvailableDialogHandler(
    private val owner: CameraPreviewFragment
) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        // Nothing is shown when the owner has no context, such as when the fragment is not
        // attached.
        val ctx = owner.context ?: return
        val appName =  ctx.applicationInfo?.
            loadLabel(ctx.packageManager).toString()
        val config = owner.notAvailableDialogConfig
        MessageDialog(
            context = ctx,
            icon = config.icon,
            title = owner.getString(config.titleRes),
            message = owner.getString(config.messageRes, appName),
            buttons = arrayOf(
                MessageDialog.DialogButton(
                    label = owner.getString(config.positiveTextRes),
                    style = config.positiveButtonStyle,
                    onClick = owner::invokeHandler
                ),
                MessageDialog.DialogButton(
                    label = owner.getString(config.negativeTextRes),
                    style = MessageDialog.ButtonStyle.SECONDARY,
                    onClick = owner::navigateBack
                )
            ).toList()
        ).show()
    }

}

/*
 * Handles only the awaiting face-to-face SDK error by showing the face-to-face dialog on the
 * unlock screen; every other error returns false.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.sdk.SelvemexSDKError

/** Handles the awaiting face-to-face error on the unlock screen. */
internal class Face2FaceErrorHandler(
        private val unlockFragment: AuthenticatorUnlockFragment
) : ErrorHandler {
    override fun canHandle(error: SelvemexSDKError): Boolean = when (error) {
        is SelvemexSDKError.AwaitingFace2Face -> {
            // The dialog is shown as a side effect of the check.
            unlockFragment.showFaceToFaceDialog()
            true
        }
        else -> false
    }
}

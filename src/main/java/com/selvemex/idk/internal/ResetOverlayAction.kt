/*
 * Returns a cards overlay to its idle look by stopping the icon's motion, restoring the ellipsis
 * icon and the given text, and fading the reset camera button back in.
 */
package com.selvemex.idk.internal

import androidx.annotation.StringRes
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class ResetOverlayAction(private val overlay: CardsOverlay, @StringRes private val textResId: Int): () -> Unit {
    override fun invoke() {
        overlay.viewBinding.icon.apply {
            rotation = 0f
            // Cancelling the running animation stops it from turning the icon again.
            animate().cancel()
            icon = FontIcon("ellipsis-h-square")
        }

        overlay.viewBinding.text.setText(textResId)

        val cameraButton = overlay.cameraButton
        cameraButton.reset()
        cameraButton.fadeIn()
    }
}

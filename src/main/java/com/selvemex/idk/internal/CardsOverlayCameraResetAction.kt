package com.selvemex.idk.internal

import com.selvemex.idk.views.RectangularOverlayView
import com.selvemex.idk.workflow.camera.ui.CameraButton
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

internal class CardsOverlayCameraResetAction(private val overlay: CardsOverlay) : () -> Unit {
    override fun invoke() {
        // Reset the camera button and the overlay border to their default state.
        with(overlay) {
            cameraButton.reset()
            // The button is reset before the border animates back, so both return to default
            // together.
            RectangularOverlayView.animateWindowBorder(overlay = this)
        }
    }
}

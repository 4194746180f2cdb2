package com.selvemex.idk.internal

import androidx.annotation.StringRes
import com.selvemex.idk.views.RectangularOverlayView.Companion.animateWindowBorder
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

/**
 * Resets the cards overlay and shows the given instruction text.
 */
internal class OverlayInitializer(
    private val overlay: CardsOverlay,
    @StringRes private val textRes: Int,
) : () -> Unit {

    override fun invoke() {
        overlay.cameraButton.reset()

        // CardsOverlayAction is the fade's end callback, so it runs when the fade finishes, not
        // at this point.
        with(overlay.viewBinding.backProgressMark) {
            fadeOut(onEnd = CardsOverlayAction(this@OverlayInitializer.overlay))
        }

        with(overlay) {
            animateWindowBorder()
            viewBinding.instructionText.setText(textRes)
        }
    }
}

/*
 * Fades in the overlay's front text, front checkmark, back text and back progress mark, and runs
 * CardsOverlayRotateAction when the last fade ends.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

internal class CardsOverlayBindingAction(private val overlay: CardsOverlay) : () -> Unit {
    override fun invoke() {
        overlay.viewBinding.frontText.fadeIn()
        overlay.viewBinding.frontCheckmark.fadeIn()
        overlay.viewBinding.backText.fadeIn()
        overlay.viewBinding.backProgressMark.fadeIn(onEnd = CardsOverlayRotateAction(overlay))
    }
}

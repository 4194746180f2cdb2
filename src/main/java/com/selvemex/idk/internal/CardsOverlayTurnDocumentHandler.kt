/*
 * When invoked as a callback, it fades out the overlay's turn-document icon, then runs
 * ResetOverlayAction with the stored index once the fade ends.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

internal class CardsOverlayTurnDocumentHandler(private val overlay: CardsOverlay, private val index: Int) : () -> Unit {
    override fun invoke() {
        overlay.viewBinding.turnDocumentIcon.fadeOut(
            onEnd = ResetOverlayAction(overlay, index)
        )
    }
}

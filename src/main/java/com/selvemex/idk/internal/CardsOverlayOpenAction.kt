/*
 * Calls flipCard on the held overlay, passing a new CardsOverlayAction wrapping that overlay.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

internal class CardsOverlayOpenAction(private val overlay: CardsOverlay) : () -> Unit {
    override fun invoke() = overlay.flipCard(CardsOverlayAction(overlay))
}

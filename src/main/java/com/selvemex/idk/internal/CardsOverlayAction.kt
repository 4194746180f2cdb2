/*
 * Adapts a CardsOverlay into a no-argument function that advances the overlay's state on each
 * call.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

internal class CardsOverlayAction(private val overlay: CardsOverlay) : () -> Unit {

    override fun invoke() { overlay.advanceState() }
}

/*
 * A no-argument action that, when invoked, calls fadeIn on the overlay's back checkmark view.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

internal class HideBackCheckmarkAction(private val overlay: CardsOverlay) : Function0<Unit> {

    override fun invoke() {
        overlay.viewBinding.backCheckmark.fadeIn()
    }
}

/*
 * Sets the overlay's icon, then fades the overlay in, handing the fade a CardsOverlayOpenAction
 * for the same overlay.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class CardsOverlayIconFunction(
    private val overlay: CardsOverlay,
    private val icon: FontIcon
) : () -> Unit {

    override fun invoke() {
        overlay.viewBinding.iconView.icon = icon
        overlay.fadeIn(CardsOverlayOpenAction(overlay))
    }
}

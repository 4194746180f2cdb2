/*
 * A no-argument callback that fades out the overlay's camera button and subtitle. It passes
 * CardsOverlayIconFunction, built from the overlay and icon, as the button fade's end action.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class CardsOverlayInitializer(
    private val overlay: CardsOverlay,
    private val icon: FontIcon
) : () -> Unit {

    override fun invoke() {
        overlay.run {
            cameraButton.fadeOut(onEndAction = CardsOverlayIconFunction(this, this@CardsOverlayInitializer.icon))
            viewBinding.subTitle.fadeOut()
        }
    }
}

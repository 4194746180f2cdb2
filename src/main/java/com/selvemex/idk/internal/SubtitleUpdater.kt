package com.selvemex.idk.internal

import androidx.annotation.StringRes
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

/** Sets the title text and fades out the subtitle. */
internal class SubtitleUpdater(
        private val cardsOverlay: CardsOverlay, @StringRes private val textResId: Int
) : () -> Unit {
    override fun invoke() {
        // The title changes at once; CardsOverlayAction runs when the subtitle fade ends.
        cardsOverlay.viewBinding.title.setText(textResId)
        cardsOverlay.viewBinding.subTitle.fadeOut(onEnd = CardsOverlayAction(cardsOverlay))
    }
}

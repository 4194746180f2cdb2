/*
 * When invoked, passes the stored count to the cards overlay's count text through setText.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

internal class SetCountTextAction(private val overlay: CardsOverlay, private val count: Int) : Function0<Unit> {
    override fun invoke() {
        overlay.viewBinding.countText.setText(count)
    }
}

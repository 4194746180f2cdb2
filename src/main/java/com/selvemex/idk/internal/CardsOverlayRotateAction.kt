package com.selvemex.idk.internal

import android.view.ViewPropertyAnimator
import android.view.animation.LinearInterpolator
import com.selvemex.idk.workflow.evidenceupload.evidencepicture.camera.ui.CardsOverlay

/**
 * An action that keeps rotating the overlay's rotating view, one full turn per second.
 * @param overlay An overlay instance.
 */
internal class CardsOverlayRotateAction(private val overlay: CardsOverlay) : () -> Unit {

  override fun invoke() = overlay.rotateOverlay()

  private fun CardsOverlay.rotateOverlay() = viewBinding.rotatingView.animate().run {
    // The end action starts another turn, so rotation loops until the animator is cancelled;
    // rotationBy adds 360 to whatever angle the view already has.
    withEndAction(::onRotationEnd)
    rotationBy(360f)
    setDuration(1000)
    interpolator = LinearInterpolator()
    start()
  }

  private fun onRotationEnd(): Unit = overlay.rotateOverlay()
}

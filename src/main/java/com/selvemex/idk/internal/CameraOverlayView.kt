package com.selvemex.idk.internal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewbinding.ViewBinding
import com.selvemex.idk.views.RectangularOverlayView
import com.selvemex.idk.workflow.camera.ui.CameraButton

/**
 * An overlay view with a camera button.
 */
internal abstract class CameraOverlayView<VB : ViewBinding> @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : RectangularOverlayView(context, attrs, defStyle) {

  abstract val cameraButton: CameraButton

  abstract val viewBinding: VB

  fun hideCameraButtonIfEnabled() {
    // When the camera button should be hidden, disable it and set the visibility to GONE
    if (ServicesInjector.lock.getInstance().deviceCapabilities.isEmulator()) {
      // Disabled as well as GONE, so it cannot react to clicks while hidden.
      cameraButton.isEnabled = false
      cameraButton.visibility = GONE
    }
  }

  /**
   * Always returns null; the listener given to the setter is not kept here.
   */
  fun getOnPictureButtonClickListener(): (() -> Unit)? = null

  /**
   * Sets the action for the picture button.
   */
  fun setOnPictureButtonClickListener(onPictureButtonClickListener: (() -> Unit)?) {
    // A null listener clears the click listener; otherwise the clicked View is dropped and the
    // listener is called.
    cameraButton.setOnClickListener(onPictureButtonClickListener?.let { listener -> { _: View -> listener() } })
  }

  open fun hideOverlay() {
    CameraButton.markBusy(cameraButton)
    windowBorderIsVisibile = false
  }

  open fun animateBorder() {
    animateWindowBorderWidth(windowBorderWidth, 200)
  }

  open fun showCameraButton() {
    CameraButton.reset(cameraButton)
  }
}

/*
 * Calling it makes the fragment run its camera permission check.
 */
package com.selvemex.idk.internal

internal class InvokeHandlerAction(private val handler: CameraPreviewFragment) : () -> Unit {
  override fun invoke() {
    handler.checkCameraPermission()
  }
}

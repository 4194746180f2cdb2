/*
 * Adapts the CameraX in-memory image capture callback to a lambda, forwarding each captured
 * ImageProxy unchanged; onError is not overridden.
 */
package com.selvemex.idk.internal

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy

class ImageCaptureCallback3(
    private val onImageCaptured: (image: ImageProxy) -> Unit
) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(imageProxy: ImageProxy) {
        onImageCaptured(imageProxy)
    }

}

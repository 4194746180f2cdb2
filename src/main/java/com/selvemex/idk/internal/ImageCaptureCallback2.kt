/*
 * Hands a CameraX capture to a callback as a bitmap, converted with the preview's renderScript and
 * cropped to the preview's aspect.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.camera.ui.CameraPreviewView.Companion.cropToAspect

import android.graphics.Bitmap
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView

internal class ImageCaptureCallback2(val callback: (Bitmap?) -> Unit, val previewView: CameraPreviewView) : ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(imageProxy: ImageProxy) {
        callback.invoke(previewView.cropToAspect(imageProxy.toBitmap(previewView.renderScript)))
        // The proxy is closed only after the callback returns.
        imageProxy.close()
    }
}

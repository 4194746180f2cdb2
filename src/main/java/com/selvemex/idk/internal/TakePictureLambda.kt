/*
 * Takes one picture with the fragment's camera preview view and hands the captured bitmap to the
 * supplied function through BitmapCallbackAdapter and ImageCaptureCallback2.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView

internal class TakePictureLambda(
    private val fragment: SelfieCaptureFragment2,
) : ((Bitmap) -> Unit) -> Unit {
    override fun invoke(providerFunction: (Bitmap) -> Unit) {
        val view: CameraPreviewView = fragment.getCameraPreviewView()
        val cb = BitmapCallbackAdapter(providerFunction)
        // A preview view whose imageCapture is still null throws here, before any capture starts.
        val imageCapture = view.imageCapture ?: throw IllegalStateException("You must call `initialize` before accessing the capturing functionality")
        imageCapture.takePicture(view.analysisExecutor, ImageCaptureCallback2(cb, view))
    }
}

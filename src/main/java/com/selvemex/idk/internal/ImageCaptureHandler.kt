/*
 * Handles one captured camera image. It first has the live preview frame grabbed and fires the
 * optional onCaptured callback. It then decodes the image bytes, rotates them upright from their
 * EXIF orientation, and stores them as a quality-100 JPEG in the presenter's cachedResult.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

internal class ImageCaptureHandler(private val fragment: SelfieCaptureFragment, private val onCaptured: (() -> Unit)?) : (ImageProxy) -> Unit by handler@{ image ->
    fragment.activity?.runOnUiThread { captureBitmap(fragment) }

    onCaptured?.invoke()

    val presenter = fragment.presenter
    fragment.context

    val buffer = image.planes[0].buffer
    val bytes = ByteArray(buffer.capacity())
    buffer.get(bytes)

    val rotate = try {
        val exif = ExifInterface(ByteArrayInputStream(bytes))

        // Orientation maps to degrees; for example, ORIENTATION_ROTATE_90 gives a 90 degree
        // rotation. A missing, unknown or unreadable tag leaves the image unrotated.
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90.0f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180.0f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270.0f
            else -> 0.0f
        }
    } catch (e: IOException) {
        0.0f
    }

    val result = ByteArrayOutputStream()

    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    val matrix = Matrix().apply { postRotate(rotate) }
    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true).compress(Bitmap.CompressFormat.JPEG, 100, result)

    presenter.cachedResult = result.toByteArray()
    image.close()

    // The presenter is read again from the fragment once the image has been stored
    val currentPresenter = fragment.presenter
    /**
     * Without a stored result or an upload in progress, the handler stops here and neither
     * notifies the listener nor changes stage.
     */
    if (currentPresenter.cachedResult == null || !currentPresenter.uploading) {
        return@handler
    }

    if (currentPresenter.uploading) {
        currentPresenter.listener.onImageReady()
    }

    currentPresenter.stage = 2
} {
    companion object {
        private fun captureBitmap(fragment: SelfieCaptureFragment) {
            // Assumption: the preview container's only child is the PreviewView.
            fragment.capturedBitmap = (fragment.viewBinding.cameraPreview.getChildAt(0) as PreviewView).bitmap
        }
    }
}

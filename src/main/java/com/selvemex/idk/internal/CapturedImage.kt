/*
 * Wraps a camera frame together with a bitmap converted once at construction; bitmap is null if
 * conversion throws IllegalStateException.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import android.renderscript.RenderScript
import androidx.camera.core.ImageProxy

internal class CapturedImage(val imageProxy: ImageProxy, renderScript: RenderScript) {

    val bitmap: Bitmap? = try { imageProxy.toBitmap(renderScript) } catch (e: IllegalStateException) { null }

    fun close() {
        try { imageProxy.close() } catch (e: IllegalStateException) { System.currentTimeMillis() }
    }
}

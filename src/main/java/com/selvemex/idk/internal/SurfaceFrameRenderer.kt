/*
 * Feeds a bitmap to a VideoEncoder as video frames by locking a canvas on the encoder's surface
 * and calling its drawFrame. The device check chooses between a single draw on a software canvas
 * and a loop of hardware-canvas draws, one for each settings.framesPerImage.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.view.Surface
import media.VideoEncoder

internal class SurfaceFrameRenderer(private val frameBuilder: VideoEncoder) {

    internal fun drawFrame(bitmap: Bitmap) {
        // On Android 12+ Xiaomi devices the frame is drawn on a software canvas of the
        // frame builder's surface, reaching its private members through reflection.
        if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ) {
            val jClazz = VideoEncoder::class.java
            val field = jClazz.getDeclaredField("surface").apply { isAccessible = true }
            // If the surface read through reflection is null, nothing is drawn.
            val surface = field[frameBuilder] as Surface? ?: return
            val canvas = surface.lockCanvas(null)
            // lockCanvas may return null, and in that case the frame is skipped.
            if (canvas != null) {
                val method = jClazz.getDeclaredMethod("drawFrame", Bitmap::class.java, Canvas::class.java).apply {
                    isAccessible = true
                }
                method.invoke(frameBuilder, bitmap, canvas)
            }
        } else {
            // Normal user flow
            repeat(frameBuilder.settings.framesPerImage) {
                // Each repeat locks its own canvas, so with a framesPerImage of 3 the same bitmap
                // is drawn three times.
                val canvas: Canvas? = frameBuilder.surface?.lockHardwareCanvas()
                val frame: Any = bitmap
                if (frame is Int) {
                    frameBuilder.drawFrame(BitmapFactory.decodeResource(frameBuilder.context.resources, frame), canvas)
                } else {
                    frameBuilder.drawFrame(bitmap, canvas)
                }
            }
        }
    }
}

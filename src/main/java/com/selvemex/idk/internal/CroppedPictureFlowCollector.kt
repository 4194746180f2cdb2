/*
 * Crops a bitmap to a centered rectangle and emits one value to the given flow collector. The
 * width shrinks by horizontalCropPercentage and the height follows from aspectRatio; when either
 * input is null, or any derived value is negative, the unchanged bitmap is emitted instead.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the bitmap, center-cropped with cropSettings when both are present and the crop bounds are not negative.
 */
internal class CroppedPictureFlowCollector(
    private val bitmap: Bitmap?,
    private val cropSettings: CropSettings?
) {

    suspend operator fun invoke(collector: FlowCollector<Bitmap?>) {
        val result = bitmap?.let { source ->
            cropSettings?.let { settings ->
                val croppedWidth = source.width - (source.width * settings.horizontalCropPercentage).toInt()
                // Example: width 1000 and percentage 0.2 give croppedWidth 800; aspectRatio 1.25
                // then gives croppedHeight 1000.
                val croppedHeight = (croppedWidth * settings.aspectRatio).toInt()
                val left = (source.width - croppedWidth) / 2
                val top = (source.height - croppedHeight) / 2
                // With a source height of 900, that 1000 makes top -50, so the source is kept
                // uncropped.
                if (listOf(croppedHeight, croppedWidth, left, top).filter { it < 0 }.isEmpty()) {
                    Bitmap.createBitmap(
                        source,
                        left,
                        top,
                        croppedWidth,
                        croppedHeight
                    )
                } else {
                    source
                }
            }
        } ?: bitmap

        collector.emit(result)
    }
}

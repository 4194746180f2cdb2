/*
 * Handles each captured bitmap in turn: passes it to the photo saver on the main thread, saves it
 * on Default and appends the result to photos, then restarts the photo taker.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.workflow.camera.CameraPreviewViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class BitmapCollector(
    private val model: CameraPreviewViewModel
) : FlowCollector<Bitmap> {
    override suspend fun emit(value: Bitmap) {
        handleBitmap(bitmap = value)
    }

    private suspend fun handleBitmap(bitmap: Bitmap) {
        val processStart = System.currentTimeMillis()

        model.viewModelScope.launch(Dispatchers.Main) {
            model.photoSaver(bitmap = bitmap).finish()
        }

        // await holds emit until saveImage returns, so bitmaps are stored in the order they
        // arrive.
        model.photos.add(
            element = model.viewModelScope.async(Dispatchers.Default) {
                saveImage(model.viewModel(), bitmap)
            }.await()
        )

        // In repeat mode wait at least 500 ms before the next capture
        if (model.repeatMode) {
            val processTime = System.currentTimeMillis() - processStart
            // E.g. 200 ms of processing gives a 500 ms delay; 800 ms of processing gives an 800 ms
            // delay.
            val duration = 500L.coerceAtLeast(processTime)
            delay(duration)
        }

        // The restart is launched only after the save and any repeat-mode delay.
        model.viewModelScope.launch(Dispatchers.Main) {
            model.photoTaker().restart()
        }
    }
}

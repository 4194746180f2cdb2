/*
 * Starts handling of captured photos: it finishes the photo taker on the main thread, then
 * collects the bitmap flow with a BitmapCollector.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.workflow.camera.CameraPreviewViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

internal class OnCapturePhotoCoroutine(
    private val model: CameraPreviewViewModel,
    private val flow: Flow<Bitmap>
) {
    suspend fun run() {
        model.viewModelScope.launch(Dispatchers.Main) {
            model.photoTaker().finish()
        }

        // flowOn moves only upstream bitmap production to Default; collection, and so
        // BitmapCollector, runs in the caller's context.
        flow
            .flowOn(Dispatchers.Default)
            .collect(BitmapCollector(model))
    }
}

package com.selvemex.idk.internal

import android.graphics.Bitmap
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

internal class DetectorWithHighResBitmap(
    detector: TemplateMatcherApi,
    highResBitmapProvider: TakePictureLambda
) {
    /**
     * Stored under wider types, so users see only TemplateMatcherApi and a plain callback.
     */
    val detector: TemplateMatcherApi = detector
    val highResBitmapProvider: ((Bitmap) -> Unit) -> Unit = highResBitmapProvider

    /**
     * Watches the analysed frames: the first frame becomes the reference, and once a later frame
     * matches it (the camera holds still) one high-resolution picture is taken and emitted, and
     * the flow completes.
     */
    fun analyze(frames: Flow<CapturedImage>): Flow<Bitmap> = callbackFlow {
        var taking = false
        val job = launch {
            frames.takeWhile { !taking }.collect { image ->
                val bitmap = image.bitmap
                image.close()
                if (bitmap != null) {
                    if (!detector.isReady()) {
                        detector.onFrame(bitmap)
                    } else if (detector.checkFrame(bitmap)) {
                        taking = true
                        highResBitmapProvider { picture ->
                            trySend(picture)
                            close()
                        }
                    }
                }
            }
        }
        awaitClose {
            job.cancel()
            detector.reset()
        }
    }
}

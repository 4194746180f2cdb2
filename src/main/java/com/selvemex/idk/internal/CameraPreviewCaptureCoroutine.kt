/*
 * Turns one still capture from the camera preview into a single cropped Bitmap sent through a
 * producer channel.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.workflow.camera.ui.CameraPreviewView
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onClosed

/**
 * Internal camera preview coroutine utility.
 */
internal class CameraPreviewCaptureCoroutine(
    private val view: CameraPreviewView,
) {

    /**
     * This is an extension on ProducerScope, so it runs inside a channel builder. The onResult
     * lambda sends the cropped bitmap, rethrows if the channel was already closed, then closes it.
     * A null imageCapture means initialize was not called, and it throws.
     */
    suspend fun ProducerScope<Bitmap>.takePicture() {
        view.imageCapture?.takePicture(
            view.analysisExecutor,
            ImageCaptureCallback(
                onResult = {
                    trySend(CameraPreviewView.cropToAspect(view, it)).onClosed { cause ->
                        throw cause ?: ClosedSendChannelException("Channel was closed normally")
                    }
                    close()
                },
                view
            )
        ) ?: throw IllegalStateException("You must call `initialize` before accessing the capturing functionality")

        // Suspends until the channel closes, through onResult or through cancellation, so the
        // producer does not end before the capture result arrives.
        awaitClose { }
    }

}

package com.selvemex.idk.internal

import android.graphics.Bitmap
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Observes the captured pictures. The first picture is stored as the detector's reference; for it and for
 * every later picture that the detector accepts, the high resolution bitmap is requested and sent to the producer.
 * Other pictures are closed. The producer is closed once the pictures flow completes.
 */
private class PictureObserverCoroutine(
    private val detector: DetectorWithHighResBitmap,
    private val pictures: Flow<CapturedImage>
) {

    /**
     * The detector is reset first, so the first picture of this run becomes the new reference.
     */
    suspend fun observePictures(producer: ProducerScope<Bitmap>) {
        detector.detector.reset()
        pictures.collect(PictureFlowCollector(detector, producer))
        // Reached only after the pictures flow completes normally, which ends the consumer's
        // receive loop.
        producer.close()
    }

    private class PictureFlowCollector(
        private val detector: DetectorWithHighResBitmap,
        private val producer: ProducerScope<Bitmap>
    ) : FlowCollector<CapturedImage> {

        override suspend fun emit(value: CapturedImage) {
            // Captured images without a scaled bitmap are skipped.
            val scaledBitmap = value.bitmap ?: return

            // The first picture is stored as the reference and always forwarded, without a
            // similarity check.
            if (!detector.detector.hasReference()) {
                detector.detector.store(scaledBitmap)
                detector.highResBitmapProvider(BitmapChannelSender(producer, value))
                return
            }

            val isSameFace = detector.detector.isSimilar(scaledBitmap)

            // Pictures of a different face, or pictures arriving after the producer is closed, are
            // closed here to release them.
            if (isSameFace && !producer.isClosedForSend)
                detector.highResBitmapProvider(BitmapChannelSender2(producer, value))
            else
                value.close()
        }
    }
}

/*
 * Checks synchronously whether the detector finds anything in a photo's bitmap. get wraps the
 * bitmap in an input image, records its size and creation time, waits on the detector's processing
 * task, and returns true when the result list has at least one entry.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.ExecutionException;

import tasks.TaskResults;
import vision.InputImage;

public final class QrCodeScanCheck implements ValueSupplier {
    public final LivenessCheckSession scanner;
    public final PhotoRecord bitmapSource;

    public QrCodeScanCheck(LivenessCheckSession livenessCheckSession, PhotoRecord photoRecord) {
        this.scanner = livenessCheckSession;
        this.bitmapSource = photoRecord;
    }

    @Override
    public final Object get() {
        int size;
        DetectorHolder detectorHolder = this.scanner.sessionData;
        PhotoRecord bitmapSource = this.bitmapSource;
        detectorHolder.detector.getClass();
        Bitmap bitmap = bitmapSource.getBitmap();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        InputImage byteBuffer = new InputImage(bitmap);
        InputImage.recordImageCreated(-1, 1, bitmap.getHeight(), bitmap.getWidth(), bitmap.getAllocationByteCount(), 0, elapsedRealtime);
        try {
            List list = (List) TaskResults.await(detectorHolder.processor.process(byteBuffer));
            ImageSource imageSource = detectorHolder.detector;
            list.size();
            imageSource.getClass();
            size = list.size();
        } catch (ExecutionException | InterruptedException e) {
            detectorHolder.detector.getClass();
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers further up can still see it.
                Thread.currentThread().interrupt();
            }
            // Both failure kinds are rethrown unchecked, so a failed detection throws instead of
            // returning false.
            throw new IllegalStateException(e);
        }
        detectorHolder.detector.getClass();
        return size > 0;
    }
}

/*
 * Compresses a photo record to JPEG once, hands the bytes to a liveness check session as its front
 * image, then starts a countdown timer under the lowest free id in the session's timer registry.
 * The timer carries a StateResetRunnable that points back to this consumer.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;
import android.os.CountDownTimer;

import androidx.collection.SimpleArrayMap;

import java.io.ByteArrayOutputStream;

public final class BitmapCompressConsumer implements BooleanConsumer {
    public final LivenessCheckSession owner;
    public final PhotoRecord source;

    public BitmapCompressConsumer(LivenessCheckSession livenessCheckSession, PhotoRecord photoRecord) {
        this.owner = livenessCheckSession;
        this.source = photoRecord;
    }

    @Override
    public final void accept(Object obj) {
        LivenessCheckSession livenessCheckSession = this.owner;
        PhotoRecord photoRecord = this.source;
        // Compress the photo to JPEG once and cache the bytes
        if (photoRecord.compressedBytes == null) {
            ImageSource imageSource = photoRecord.imageSource;
            photoRecord.toString();
            imageSource.getClass();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 is the top of Bitmap.compress's 0 to 100 range, trading size for
            // fidelity; the bytes stay on the record, so later calls skip this step.
            photoRecord.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            photoRecord.compressedBytes = byteArrayOutputStream.toByteArray();
            photoRecord.imageSource.getClass();
        }
        livenessCheckSession.frontImage = photoRecord.compressedBytes;
        TaskTimerRegistry taskTimers = this.owner.taskTimers;
        StateResetRunnable stateResetRunnable = new StateResetRunnable(this);
        SimpleArrayMap timers = taskTimers.timers;
        // Start a timer under the first free task id
        for (int id = 0; id < Integer.MAX_VALUE; id++) {
            if (!timers.containsKey(id)) {
                CountDownTimer timer = new TaskTimer(taskTimers, id, stateResetRunnable).start();
                taskTimers.timers.put(id, timer);
                return;
            }
        }
        throw new IllegalStateException("no more task ids available");
    }
}

/*
 * Collects trace frames in a list capped at 1000 and keeps a running millisecond total for each of
 * nine flags. Each addFrame call stores the frame, measures the time since the previously added
 * frame, and gives that duration and the new flag value to each tracker. A tracker adds the
 * duration only if the flag was set on the previous frame, so each interval is credited to the
 * state it started in. For example, glare on at 0 ms, off at 40 ms, then a frame at 100 ms gives a
 * glare total of 40.
 */
package app.galtatia.trace

import android.os.Build

class VizTraceRecorder {
    // Sums the time spent in frames that followed one where the flag was set
    class FlagDurationTracker {
        /**
         * Holds the flag value from the previous call and starts false, so the first interval is
         * never counted.
         */
        var lastState: Boolean = false
        var durationMs: Long = 0L

        fun accumulate(newState: Boolean, durationMs: Long) {
            if (lastState)
                this.durationMs += durationMs
            lastState = newState
        }
    }

    var lastFrame: VIZTraceFrame? = null
    val header = CaptureState(Build.VERSION.SDK_INT)
    val frames = ArrayList<VIZTraceFrame>()

    val documentDetectedTracker = FlagDurationTracker()
    val glareTracker = FlagDurationTracker()
    val fingerTracker = FlagDurationTracker()
    val sharpTracker = FlagDurationTracker()
    val mrzTracker = FlagDurationTracker()
    val mrzUpsideDownTracker = FlagDurationTracker()
    val faceImageTracker = FlagDurationTracker()
    val qrCodeTracker = FlagDurationTracker()
    val evaluationTracker = FlagDurationTracker()


    fun addFrame(frame: VIZTraceFrame) {
        // Only the list update holds the lock on frames; the trackers and lastFrame are updated
        // after the lock is released.
        synchronized(frames) {
            frames.add(frame)
            // Keep only the most recent 1000 frames
            if (frames.size > 1000) {
                frames.removeFirst()
            }
        }

        val detection = frame.detection
        val lastFrameTime = lastFrame?.detection?.time
        // The first frame has no predecessor, so it contributes a duration of 0.
        val duration = lastFrameTime?.let { detection.time.durationSince(it) } ?: 0L

        documentDetectedTracker.accumulate(detection.isDocumentDetected, duration)
        glareTracker.accumulate(detection.isGlareDetected, duration)
        fingerTracker.accumulate(detection.isFingerDetected, duration)
        sharpTracker.accumulate(detection.isSharpDocument, duration)
        mrzTracker.accumulate(detection.isMrzDetected, duration)
        mrzUpsideDownTracker.accumulate(frame.evaluation.isMrzValid, duration)
        faceImageTracker.accumulate(detection.isFaceImageDetected, duration)
        qrCodeTracker.accumulate(detection.isQrCodeDetected, duration)
        evaluationTracker.accumulate(frame.evaluation.isQrCodeValid, duration)

        lastFrame = frame
    }
}

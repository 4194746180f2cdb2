/*
 * Runs one liveness check session, holding the document images, a listener that drives capture and
 * receives results, and request managers whose queues and timers reset clears. livenessCheck sends
 * the front and back images with a selfie through network.network. On success handleFrames either
 * queues the frames while requests are active or reports a BioLdResult and resets; on failure the
 * listener gets a VerificationRemoteError. resume and pause move state between 1, 2, 3 and 4.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData

internal class LivenessCheckSession(
    val listener: LivenessListener,
    val externalId: String,
    val documentData: LivenessNFCDocumentData,
) {
    var state: Int = 1
    var stage: Int = 1
    var frontImage: ByteArray? = null
    var backImage: ByteArray? = null

    /**
     * Volatile, so a value written on one thread is visible to reads on others, such as
     * handleFrame passing it as the second selfie.
     */
    @Volatile
    var cachedResult: ByteArray? = null
    var uploading: Boolean = false

    val lock = CaptureFactory.createCapture()
    val pendingRequests = TaskManager<FrameRequest>()
    val activeRequests = TaskManager<FrameRequest>()
    val network = SelvemexSdkHolder()
    val sessionData = DetectorHolder()
    val frameBuffer = TemplateMatcher()

    fun livenessCheck(
        selfie1: ByteArray,
        selfie2: ByteArray?,
    ) {
        network.network(
            BioLdSelfie(frontImage, backImage, selfie1),
            externalId,
            documentData,
            onSuccess = { handleFrames(selfie1, selfie2) },
            onError = { e -> handleResult(selfie1, selfie2, e) },
        )
    }

    private fun handleFrames(
        result: ByteArray,
        selfie2: ByteArray?,
    ) {
        // While any active request is running, the frames wait in the queue instead of being
        // reported.
        if (activeRequests.running.size > 0) {
            activeRequests.queue.add(FrameRequest(this, result, selfie2))
        } else {
            val front = frontImage
            val back = backImage
            // A result is reported only when both document images are set; the session is reset
            // either way.
            if (front != null && back != null) {
                listener.onResult(BioLdResult(selfie2, BioLdSelfie(front, back, result)))
            }
            reset()
            cachedResult = null
            uploading = false
        }
    }

    private fun handleFrame(frame: ByteArray) {
        livenessCheck(frame, cachedResult)
    }

    private fun handleResult(
        selfie1: ByteArray,
        selfie2: ByteArray?,
        error: FaceCaptureException,
    ) {
        listener.onError(SelfieCaptureError.VerificationRemoteError(selfie1, selfie2, error))
    }

    fun startCapture() {
        listener.release()
        listener.open()
        listener.setCallback(CallbackAdapter(this))
    }

    fun stopCapture() {
        listener.stop()
    }

    /**
     * Example: a fresh session in state 1 calls listener.start and moves to 2; after pause sets 3,
     * resume calls listener.resume and sets 4. In state 2 resume does nothing.
     */
    fun resume() {
        if (state == 1) {
            state = 2
            listener.start()
        } else if (state == 4) {
            state = 4
            listener.resume()
        } else if (state == 3) {
            state = 4
            listener.resume()
        }
    }

    fun pause() {
        state = 3
        listener.pause()
    }

    /**
     * cachedResult and uploading are left unchanged here; handleFrames and cancelSession clear
     * them themselves after calling reset.
     */
    fun reset() {
        pendingRequests.clear()
        activeRequests.clear()
        // Cancel and drop all scheduled timeouts of both request managers
        val pending = pendingRequests
        for (key in pending.timers.keys) {
            pending.timers[key]!!.cancel()
        }
        pending.timers.clear()
        val active = activeRequests
        for (key in active.timers.keys) {
            active.timers[key]!!.cancel()
        }
        active.timers.clear()
        val matcher = frameBuffer
        matcher.processedFrames = 0
        matcher.matchedFrames = 0
        matcher.missedFrames = 0
        matcher.skippedFrames = 0
        matcher.failedFrames = 0
        matcher.bestScore = 0
        matcher.lastFrame = null
        stage = 2
    }

    fun cancelSession() {
        listener.onCancelled(ab.d0_2())
        reset()
        cachedResult = null
        uploading = false
        listener.release()
    }

    companion object {
        fun relayFrame(session: LivenessCheckSession, frame: ByteArray) {
            session.handleFrame(frame)
        }

        fun discard(result: ByteArray?) {
        }
    }
}

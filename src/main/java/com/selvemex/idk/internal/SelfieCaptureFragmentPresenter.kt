package com.selvemex.idk.internal

import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData
import facedetection.FaceDetectorFactory
import facedetection.FaceDetectorOptions
import facedetection.FaceProcessor

/**
 * Drives the liveness selfie of [SelfieCaptureFragment]. Once the high-resolution picture is
 * cached and an upload was asked for, each analysed frame moves one step on:
 * RESET_PIPELINE → VERIFY_SELFIE (a centred face) → TAKE_SELFIE, twice, with a random head
 * direction shown before the second; then the recording is finished and the two selfies, the
 * recording and the picture go to the SDK's liveness check.
 */
internal class SelfieCaptureFragmentPresenter(
    private val contract: SelfieCaptureContract,
    private val externalLoginId: String?,
    private val nfcDocumentData: LivenessNFCDocumentData?,
    private val selvemexSDK: SelvemexSDK = SelvemexSDK.getInstance(),
    private val faceProcessor: FaceProcessor = FaceDetectorFactory.create(FaceDetectorOptions(1, 1, 1, 1, 0.1f)),
) {

    enum class ContinuityState { IDLE, RESET_PIPELINE, VERIFY_SELFIE, TAKE_SELFIE, PROCESSING }

    /**
     * Whether a capture asked for by the screen is under way.
     */
    inner class CaptureListener {
        @Volatile
        var listening = false
            private set

        fun startListening() {
            listening = true
        }

        fun stopListening() {
            listening = false
            state = ContinuityState.IDLE
        }

        /**
         * The high-resolution picture is cached: the frames now drive the liveness steps.
         */
        fun onImageReady() {
            if (listening) {
                state = ContinuityState.RESET_PIPELINE
            }
        }
    }

    val listener = CaptureListener()

    @Volatile
    var state = ContinuityState.IDLE

    /**
     * The high-resolution picture as JPEG, set by ImageCaptureHandler.
     */
    @Volatile
    var cachedResult: ByteArray? = null

    @Volatile
    var uploading = false

    var stage = 1

    private val selfies = mutableListOf<ByteArray>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var frameAnalysisStopped = false

    fun start() {
        contract.requestCameraPermission()
    }

    fun resume() {
        contract.bindPreview()
        contract.bindFrameListener()
    }

    fun deniedCameraPermission() {
        contract.onCameraFailed()
    }

    /**
     * The preview keeps running; frames are ignored until a capture starts.
     */
    fun stopCapture() {
        state = ContinuityState.IDLE
    }

    fun hasCachedRemoteResult(): Boolean = cachedResult != null

    /**
     * The task runs on the calling (analysis) thread; its outcome is handed on on the main thread,
     * where the screen's views are.
     */
    fun <T> runTask(task: () -> T, onSuccess: (T) -> Unit, onFailure: (Exception) -> Unit) {
        try {
            val result = task()
            mainHandler.post { onSuccess(result) }
        } catch (e: Exception) {
            mainHandler.post { onFailure(e) }
        }
    }

    fun createResetPipelineTask(frame: PhotoRecord): () -> Unit = {
        synchronized(selfies) { selfies.clear() }
    }

    fun createResetPipelineCallback(frame: PhotoRecord): (Unit) -> Unit = {
        contract.resetOverlay()
        state = ContinuityState.VERIFY_SELFIE
    }

    fun createResetPipelineFailure(): (Exception) -> Unit = {
        state = ContinuityState.RESET_PIPELINE
    }

    /**
     * True when the frame shows one face, centred.
     */
    fun createQrCodeScanCheck(frame: PhotoRecord): () -> Boolean = {
        faceProcessor.process(frame.asBitmap()).any { it.isCentred() }
    }

    fun createQRCodeCallback(): (Boolean) -> Unit = { faceFound ->
        state = if (faceFound) ContinuityState.TAKE_SELFIE else ContinuityState.VERIFY_SELFIE
    }

    fun createQRCodeFailure(): (Exception) -> Unit = {
        state = ContinuityState.VERIFY_SELFIE
    }

    fun createTakeSelfieTask(frame: PhotoRecord): () -> ByteArray = {
        frame.asUprightJpeg()
    }

    /**
     * The first selfie is followed by a random head direction; the second ends the capture.
     */
    fun createTakeSelfieCallback(frame: PhotoRecord): (ByteArray) -> Unit = { selfie ->
        val count = synchronized(selfies) {
            selfies.add(selfie)
            selfies.size
        }
        if (count < SELFIE_COUNT) {
            contract.showRandomDirection()
            state = ContinuityState.VERIFY_SELFIE
        } else {
            finishCapture()
        }
    }

    fun createTakeSelfieFailure(): (Exception) -> Unit = {
        state = ContinuityState.VERIFY_SELFIE
    }

    private fun finishCapture() {
        state = ContinuityState.PROCESSING
        contract.resetOverlay()
        contract.notifyFinished()
        frameAnalysisStopped = true
        contract.startFrameRecording { recording ->
            val picture = cachedResult
            if (picture != null) {
                submit(recording, picture)
            }
        }
    }

    /**
     * Sends the two selfies with the recording and the high-resolution frame to the liveness
     * check. The outcome reaches the screen on the main thread.
     */
    fun submit(recording: ByteArray, frame: ByteArray) {
        val (selfie0, selfie1) = synchronized(selfies) {
            check(selfies.size == SELFIE_COUNT) { "The selfies were dropped before the liveness check" }
            selfies[0] to selfies[1]
        }
        val onFailure = SdkErrorToEventMapper { exception ->
            mainHandler.post {
                contract.handleError(SelfieCaptureError.VerificationRemoteError(recording, frame, exception))
            }
        }
        try {
            selvemexSDK.livenessCheck(
                selfie0,
                selfie1,
                recording,
                checkNotNull(externalLoginId) { "No external id for the liveness check" },
                nfcDocumentData,
                progress = {},
                success = {
                    mainHandler.post {
                        contract.handleSelfie(BioLDResult(frame, BioLDSelfie(selfie0, selfie1, recording)))
                    }
                },
                failure = onFailure
            )
        } catch (e: SelvemexSDKError) {
            onFailure(e)
        }
    }

    /**
     * Drops the selfies of this attempt; the frames are analysed (and recorded) again if the last
     * attempt had finished its recording.
     */
    fun reset() {
        synchronized(selfies) { selfies.clear() }
        state = ContinuityState.IDLE
        stage = 1
        if (frameAnalysisStopped) {
            frameAnalysisStopped = false
            contract.bindFrameListener()
        }
    }

    fun cancelSession() {
        reset()
        cachedResult = null
        uploading = false
        listener.stopListening()
    }

    private companion object {
        const val SELFIE_COUNT = 2
    }
}

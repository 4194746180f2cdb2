package com.selvemex.idk.internal

/**
 * What [SelfieCaptureFragmentPresenter] asks of the selfie capture screen.
 */
internal interface SelfieCaptureContract {

    /**
     * Receives the finished selfie recording.
     */
    fun interface SelfieRecordingConsumer {
        fun accept(data: ByteArray)
    }

    fun handleSelfie(selfie: BioLDResult)

    fun startFrameRecording(selfieRecordingConsumer: SelfieRecordingConsumer)

    fun onCameraFailed()

    fun requestCameraPermission()

    fun bindPreview()

    fun bindFrameListener()

    fun resetOverlay()

    fun showRandomDirection()

    fun handleError(error: SelfieCaptureError.VerificationRemoteError)

    fun notifyFinished()
}

package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.EvidenceBiometricSelfieFragment

/**
 * [SelfieSubmitAction] receives a selfie and calls the submit method of the presenter for processing.
 */
internal class SelfieSubmitAction(
        private val fragment: EvidenceBiometricSelfieFragment,
        private val error: SelfieCaptureError.VerificationRemoteError,
) : () -> Unit {
    /**
     * This submits again the recording and high-resolution frame carried by the remote
     * verification error, so no new capture is needed.
     */
    override fun invoke() {
        fragment.getCaptureFragment()
            .presenter
            .submit(
                    recording = error.selfieRecording,
                    frame = error.highResSelfieAsJpg,
            )
    }
}

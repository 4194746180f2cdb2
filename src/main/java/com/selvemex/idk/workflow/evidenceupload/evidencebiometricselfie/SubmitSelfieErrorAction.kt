/*
 * When invoked, retries the submission by passing the recording and high-resolution JPEG carried
 * by a VerificationRemoteError to the capture fragment's onSelfieRetrySubmit.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import com.selvemex.idk.internal.SelfieCaptureError

internal class SubmitSelfieErrorAction(
            private val fragment: EvidenceBiometricSelfieFragment,
            private val error: SelfieCaptureError
        ) : () -> Unit {
            override fun invoke() {
                val captureFragment =
                    fragment.getCaptureFragment()
                // The cast runs only at invoke time, so another error subtype fails here rather
                // than at construction.
                val error = error as SelfieCaptureError.VerificationRemoteError
                val selfieRecording = error.selfieRecording
                val highResSelfieAsJpg = error.highResSelfieAsJpg

                captureFragment.onSelfieRetrySubmit(
                    selfieRecording,
                    highResSelfieAsJpg
                )
            }
        }

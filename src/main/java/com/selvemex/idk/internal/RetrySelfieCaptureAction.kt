/*
 * Prepares a selfie retry: clears the captured bitmap, cancels the presenter's capture session,
 * then rebinds the fragment's views from its binding.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.EvidenceBiometricSelfieFragment

internal class RetrySelfieCaptureAction(
    private val receiver: EvidenceBiometricSelfieFragment
) : () -> Unit {

    override fun invoke() {
        val captureFragment = receiver.getCaptureFragment()
        captureFragment.capturedBitmap = null
        captureFragment.presenter.cancelSession()
        receiver.bindViews(receiver.binding)
    }
}

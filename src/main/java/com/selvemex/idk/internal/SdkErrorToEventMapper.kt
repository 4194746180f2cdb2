/*
 * Translates each SDK error into one FaceCaptureException value and passes it to the callback,
 * calling it exactly once per error.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class SdkErrorToEventMapper(private val callback: (FaceCaptureException) -> Unit) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        when (error) {
            is SelvemexSDKError.LivenessDetectionFailed -> {
                // Liveness failures split on the inner error: TooManyAttempts becomes
                // LivenessLimitReached, and any other inner error becomes LivenessOtherError.
                if (error.error is SelvemexSDKError.LivenessDetectionError.TooManyAttempts) {
                    callback.invoke(FaceCaptureException.LivenessLimitReached)
                } else {
                    callback.invoke(FaceCaptureException.LivenessOtherError)
                }
            }
            SelvemexSDKError.RecordingTooBig -> callback.invoke(FaceCaptureException.SelfieTooLarge)
            else -> {
                // Any error not matched above is passed on unchanged, wrapped in OtherSdkError.
                callback.invoke(FaceCaptureException.OtherSdkError(error))
            }
        }
    }
}

package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Implementation of Throwable that get thrown when it's caught that something went wrong with capturing the face/selfie.
 */
internal sealed class FaceCaptureException(message: String) : Throwable(message) {
  /**
   * These three carry fixed messages and no data, so each is one shared instance.
   */
  object LivenessLimitReached : FaceCaptureException("Liveness detection limit reached")
  object LivenessOtherError : FaceCaptureException("Liveness detection other error")
  object SelfieTooLarge : FaceCaptureException("Selfie recording size is too big")
  /**
   * Its message is generic, so the details are in error.
   */
  data class OtherSdkError(val error: SelvemexSDKError) : FaceCaptureException("Other error")
}

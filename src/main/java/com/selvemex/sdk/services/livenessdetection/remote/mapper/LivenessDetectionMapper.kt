/*
 * Translates a backend liveness failure code into the matching LivenessDetectionError case by
 * exact string comparison. The service uses it once a 422 response's detail has yielded a code.
 */
package com.selvemex.sdk.services.livenessdetection.remote.mapper

import com.selvemex.sdk.SelvemexSDKError

internal object LivenessDetectionMapper {
    /**
     * Matching is exact and case-sensitive. For example, "images_too_small" gives ImagesTooSmall,
     * while "Images_Too_Small" or any unlisted code gives Unknown. An unknown backend code
     * therefore never throws and always produces a result.
     */
    fun mapToLivenessDetectionError(backendError: String): SelvemexSDKError.LivenessDetectionError =

    when (backendError) {
        "bioid_verification_result" -> SelvemexSDKError.LivenessDetectionError.BioidVerificationResult
        "images_too_small" -> SelvemexSDKError.LivenessDetectionError.ImagesTooSmall
        "images_missing" -> SelvemexSDKError.LivenessDetectionError.ImagesMissing
        "liveliness_not_detected" -> SelvemexSDKError.LivenessDetectionError.LivelinessNotDetected
        "stub" -> SelvemexSDKError.LivenessDetectionError.Stub
        "selfies_missing" -> SelvemexSDKError.LivenessDetectionError.SelfiesMissing
        "unable_to_decoded_images" -> SelvemexSDKError.LivenessDetectionError.UnableToDecodedImages
        "images_too_blurry" -> SelvemexSDKError.LivenessDetectionError.ImagesTooBlurry
        "face_missing" -> SelvemexSDKError.LivenessDetectionError.FaceMissing
        "face_asymmetry" -> SelvemexSDKError.LivenessDetectionError.FaceAsymmetry
        "no_reason_provided" -> SelvemexSDKError.LivenessDetectionError.NoReasonProvided
        else -> SelvemexSDKError.LivenessDetectionError.Unknown
    }

}

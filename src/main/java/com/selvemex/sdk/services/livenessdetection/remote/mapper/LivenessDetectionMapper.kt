package com.selvemex.sdk.services.livenessdetection.remote.mapper

import com.selvemex.sdk.SelvemexError

internal object LivenessDetectionMapper {
    /**
     * Codes match exactly and are case-sensitive. Any code not listed maps to Unknown instead of
     * failing.
     */
    fun mapToLivenessDetectionError(backendError: String): SelvemexError.LivenessDetectionError =

    when (backendError) {
        "bioid_verification_result" -> SelvemexError.LivenessDetectionError.BioidVerificationResult
        "images_too_small" -> SelvemexError.LivenessDetectionError.ImagesTooSmall
        "images_missing" -> SelvemexError.LivenessDetectionError.ImagesMissing
        "liveliness_not_detected" -> SelvemexError.LivenessDetectionError.LivelinessNotDetected
        "stub" -> SelvemexError.LivenessDetectionError.Stub
        "selfies_missing" -> SelvemexError.LivenessDetectionError.SelfiesMissing
        "unable_to_decoded_images" -> SelvemexError.LivenessDetectionError.UnableToDecodedImages
        "images_too_blurry" -> SelvemexError.LivenessDetectionError.ImagesTooBlurry
        "face_missing" -> SelvemexError.LivenessDetectionError.FaceMissing
        "face_asymmetry" -> SelvemexError.LivenessDetectionError.FaceAsymmetry
        "no_reason_provided" -> SelvemexError.LivenessDetectionError.NoReasonProvided
        else -> SelvemexError.LivenessDetectionError.Unknown
    }

}

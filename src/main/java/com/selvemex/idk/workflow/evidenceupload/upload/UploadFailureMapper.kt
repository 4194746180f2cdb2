/*
 * Maps an SDK error to an UploadFailure: a form error whose items carry one of three known keys
 * becomes the matching fixed case, and every other error is wrapped as SDKError.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

import com.selvemex.idk.internal.ErrorMapper2
import com.selvemex.sdk.SelvemexSDKError

class UploadFailureMapper : ErrorMapper2 {
    override fun mapError(error: SelvemexSDKError): UploadFailure {
        return when (error) {
            is SelvemexSDKError.FormError -> {
                // Keys are checked in this order, so items with both letter_already_approved and
                // letter_already_uploaded give LetterAlreadyApproved.
                when {
                    error.errorItems.any { it.key == "letter_already_approved" } -> UploadFailure.LetterAlreadyApproved
                    error.errorItems.any { it.key == "letter_already_uploaded" } -> UploadFailure.LetterAlreadyUploaded
                    error.errorItems.any { it.key == "document_already_uploaded" } -> UploadFailure.DocumentAlreadyUploaded
                    else -> UploadFailure.SDKError(error)
                }
            }
            else -> UploadFailure.SDKError(error)
        }
    }
}

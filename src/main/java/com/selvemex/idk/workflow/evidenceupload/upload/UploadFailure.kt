/*
 * Ways an upload can fail: three fixed rejections of already approved or uploaded items, or a
 * wrapped SDK error.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

import com.selvemex.sdk.SelvemexSDKError

sealed class UploadFailure {
    object LetterAlreadyApproved : UploadFailure()
    object LetterAlreadyUploaded : UploadFailure()
    object DocumentAlreadyUploaded : UploadFailure()

    data class SDKError(val error: SelvemexSDKError) : UploadFailure()
}

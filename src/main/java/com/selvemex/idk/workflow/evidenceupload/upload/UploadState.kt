/*
 * Progress of an upload: started with its data model and a first-time flag, failed with an
 * UploadFailure, or finished with success data.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

import com.selvemex.idk.internal.SuccessDataModel
import com.selvemex.idk.internal.UploadingDataModel

internal sealed class UploadState {
    data class StartUploading(val dataModel: UploadingDataModel, val firstTime: Boolean) : UploadState()

    data class Error(val error: UploadFailure) : UploadState()

    data class Success(val dataModel: SuccessDataModel) : UploadState()
}

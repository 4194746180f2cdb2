package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel
import com.selvemex.idk.workflow.evidenceupload.upload.UploadState

/**
 * The upload's success callback: shows the completed state. postValue, because the SDK may call
 * back off the main thread.
 */
internal class EvidenceUploadSuccessCallback(private val viewModel: EvidenceUploadCompletionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uploadState.postValue(UploadState.Success(EvidenceUploadCompletionViewModel.completedState))
    }
}

/*
 * When invoked, it posts Success with EvidenceUploadCompletionViewModel.completedState to the view
 * model's uploadState, whatever the upload's actual result was.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel
import com.selvemex.idk.workflow.evidenceupload.upload.UploadState

internal class UploadCompletionRetryAction(private val viewModel: EvidenceUploadCompletionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uploadState.postValue(UploadState.Success(EvidenceUploadCompletionViewModel.completedState))
    }
}

/*
 * Resets the upload completion screen and restarts the upload: posts a fresh uploading state and
 * zero progress to the fragment's view model, then launches the upload coroutine.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionFragment
import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel
import com.selvemex.idk.workflow.evidenceupload.upload.UploadProgress
import com.selvemex.idk.workflow.evidenceupload.upload.UploadState
import kotlinx.coroutines.launch

internal class CompletionResetAction(private val fragment: EvidenceUploadCompletionFragment) : () -> Unit {
    override fun invoke() {
        val model = fragment.viewModel
        model.uploadState.postValue(UploadState.StartUploading(EvidenceUploadCompletionViewModel.uploadingState, false))
        model.navigationState.postValue(UploadProgress.ProgressChanged(0))
        // Runs in viewModelScope, so the upload is cancelled when the view model is cleared.
        model.viewModelScope.launch { startSdkUploadingCoroutine(model) }
    }
}

/*
 * Starts an evidence upload: gets the evidence from uploadEvidence() on the caller's context, then
 * hands it with success, failure and progress callbacks to the evidence service on the view
 * model's IO dispatcher.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel
import com.selvemex.sdk.Evidence
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun startSdkUploadingCoroutine(viewModel: EvidenceUploadCompletionViewModel) =
    coroutineScope {
        viewModel.uploadEvidence().let { evidence: Evidence? ->
            launch(viewModel.ioDispatcher) {
                // A null evidence leaves the launched job empty, so nothing is uploaded.
                if (evidence != null) {
                    viewModel.evidenceService.uploadEvidence(
                        evidence,
                        EvidenceUploadSuccessCallback(viewModel),
                        EvidenceUploadFailureCallback(viewModel),
                        UploadProgressListener(viewModel)
                    )
                }
            }
        }
    }

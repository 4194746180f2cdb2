package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel
import com.selvemex.sdk.SelvemexSDKError

/**
 * The upload's failure callback: hands the SDK error to the view model, which maps and shows it.
 */
internal class EvidenceUploadFailureCallback(private val viewModel: EvidenceUploadCompletionViewModel) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        viewModel.reportError(error)
    }
}

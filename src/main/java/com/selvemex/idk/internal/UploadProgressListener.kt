/*
 * Forwards upload progress to the completion view model's navigation state as a whole-number
 * percentage; postValue lets this run off the main thread.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionViewModel
import com.selvemex.idk.workflow.evidenceupload.upload.UploadProgress

internal class UploadProgressListener(private val model: EvidenceUploadCompletionViewModel) :
    Function1<Float, Unit> {

    override fun invoke(progress: Float) {
        // Truncates toward zero without clamping: 0.457f gives about 45.7, and 45 is posted.
        val percentage = (progress * 100).toInt()
        model.navigationState.postValue(UploadProgress.ProgressChanged(percentage))
    }
}

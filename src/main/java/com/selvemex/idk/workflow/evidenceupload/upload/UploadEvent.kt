/*
 * Events of the upload step: dismissal, or success carrying an initial UploadStep.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

import com.selvemex.idk.internal.UploadStep

internal sealed interface UploadEvent {
    object Dismissed : UploadEvent

    data class Success(
        val solution: UploadStep.Initial,
    ) : UploadEvent
}

/*
 * These are the states the selfie view model publishes through its state LiveData. The objects
 * carry no data, while the data classes carry the captured event, an error, or the UUIDs of the
 * stored pictures and recording.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import com.selvemex.idk.internal.SelfieCaptureError
import com.selvemex.idk.internal.UploadStep
import java.util.UUID

internal sealed class ViewState {

    internal object Idle : ViewState()

    internal object TimedOut : ViewState()

    data class Success(val event: UploadStep.SelfieCaptured) : ViewState()

    internal object Paused : ViewState()

    data class Failure(val error: SelfieCaptureError) : ViewState()

    internal object Recording : ViewState()

    data class OnSelfiesComplete(val pictures: List<UUID>, val selfieRecording: UUID) : ViewState()
    object Loading : ViewState()
    object Failed : ViewState()
}

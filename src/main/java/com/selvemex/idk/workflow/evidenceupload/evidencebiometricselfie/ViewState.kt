package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import com.selvemex.idk.internal.UploadStep

/**
 * Sealed, so a when over these states is exhaustive without an else branch.
 */
internal sealed class ViewState {

    internal object Idle : ViewState()

    internal object TimedOut : ViewState()

    data class Success(val event: UploadStep.SelfieCaptured) : ViewState()

    internal object Paused : ViewState()
}

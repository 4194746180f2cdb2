/*
 * Sealed set of selfie screen states; only OnSelfiesComplete carries data, the picture and
 * recording UUIDs returned by storage.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import java.util.UUID

sealed class ViewState {
    object Idle : ViewState()
    object Paused : ViewState()
    object TimedOut : ViewState();
    object Success : ViewState()
    data class OnSelfiesComplete(val pictures: List<UUID>, val selfieRecording: UUID) : ViewState()
    object Loading : ViewState()
    object Failed : ViewState()

}

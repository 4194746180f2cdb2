/*
 * Events this screen sends to the workflow: continue without a letter, cancel everything, or pass
 * on a scanned letter payload.
 */
package com.selvemex.idk.workflow.evidenceupload.attachments.letterqrscanner

import com.selvemex.sdk.EvidenceUploadPayload

sealed class LetterQRScannerEvent {

    object ContinueEvent : LetterQRScannerEvent()
    object CancelAllEvent : LetterQRScannerEvent()
    data class Success(val evidenceUploadPayload: EvidenceUploadPayload) : LetterQRScannerEvent()
}

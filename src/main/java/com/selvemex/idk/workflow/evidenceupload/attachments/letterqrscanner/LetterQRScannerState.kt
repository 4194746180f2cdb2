/*
 * The result of checking a scanned letter: success with its payload, or failure because it repeats
 * an earlier letter or has no pages.
 */
package com.selvemex.idk.workflow.evidenceupload.attachments.letterqrscanner

import com.selvemex.sdk.EvidenceUploadPayload

sealed class LetterQRScannerState {

    data class OnSuccessScan(val evidenceUploadPayload: EvidenceUploadPayload) : LetterQRScannerState()
    data class OnFailureScan(val failure: ScanFailure) : LetterQRScannerState()

    sealed class ScanFailure {

        object SameLetter : ScanFailure()
        object NotALetter : ScanFailure()
    }
}

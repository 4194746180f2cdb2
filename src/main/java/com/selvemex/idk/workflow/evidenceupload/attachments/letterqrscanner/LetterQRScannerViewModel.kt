/*
 * Checks the evidence-upload action behind a scanned QR code and publishes the result in scanState
 * for the fragment to observe; the set of scanned letters is fixed at construction.
 */
package com.selvemex.idk.workflow.evidenceupload.attachments.letterqrscanner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.EvidenceUploadPayload
import com.selvemex.sdk.URLAction

class LetterQRScannerViewModel(
    val scannedLetters: Set<EvidenceUploadPayload>,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    /**
     * Written through value, so ensureQRUriValid and rejectNotALetter must run on the main thread.
     */
    val scanState = MutableLiveData<LetterQRScannerState>()

    fun rejectNotALetter() {
        scanState.value = LetterQRScannerState.OnFailureScan(LetterQRScannerState.ScanFailure.NotALetter)
    }

    fun ensureQRUriValid(action: URLAction.EvidenceUpload) {
        val evidenceUploadPayload = action.evidenceUploadPayload
        // A null page count counts as 0: null or 0 gives false and a NotALetter rejection, while 3
        // moves on to the duplicate check.
        val pageAvailable = (evidenceUploadPayload.attachmentPages ?: 0) > 0

        // Pages are checked first, so a page-less payload is reported as NotALetter even when its
        // upload id matches an earlier letter.
        when {
            pageAvailable.not() -> rejectNotALetter()
            // A letter whose upload id was already scanned is rejected as a duplicate
            scannedLetters.any { it.uploadIdEquals(evidenceUploadPayload) } ->
                scanState.value = LetterQRScannerState.OnFailureScan(LetterQRScannerState.ScanFailure.SameLetter)
            else -> scanState.value = LetterQRScannerState.OnSuccessScan(evidenceUploadPayload)
        }
    }
}

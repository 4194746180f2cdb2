/*
 * Drives the evidence-attachment step of the upload workflow. subscribe keeps the callback and
 * shows the intro screen. accept then turns UI events (the intro choice, camera results, scan
 * states and letter QR scanner events) into either the next screen or a final onSolution, onCancel
 * or onBack call. Two pieces of state carry across events: the current payload, which a successful
 * letter scan replaces, and the map of pictures collected per payload. subscribe must run before
 * accept, since every branch that uses the callback throws IllegalArgumentException while it is
 * still null.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.evidenceupload.attachments.letterqrscanner.LetterQRScannerEvent
import com.selvemex.idk.workflow.evidenceupload.attachments.letterqrscanner.LetterQRScannerFragment
import com.selvemex.sdk.EvidenceUploadPayload
import java.util.UUID

internal class EvidenceUploadStep(
    private var evidenceUploadPayload: EvidenceUploadPayload,
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) :
    SuspendingEventSource<UploadStep.Attachments>() {

    private var solutionCallback: ResumableSolutionCallback<in UploadStep.Attachments>? = null

    /**
     * Insertion-ordered, so payloads appear in the order they were first scanned. Storing pictures
     * for a payload that is already present replaces its list rather than adding to it.
     */
    private val scannedAttachments = LinkedHashMap<EvidenceUploadPayload, List<UUID>>()

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in UploadStep.Attachments>) {
        this.solutionCallback = solutionCallback

        fragmentNavigator(
            FragmentWithStep(
                EvidenceAttachmentsIntroState(),
                WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    private fun showAttachmentPage(
        payload: EvidenceUploadPayload,
        transition: WorkflowTransition,
        fromLetterScan: Boolean
    ) {
        // Throws NullPointerException if the payload carries no page count.
        val totalPages = payload.attachmentPages!!
        fragmentNavigator(FragmentWithStep(CameraPreviewFragment2.newInstance(totalPages, fromLetterScan), transition))
    }

    override fun accept(event: Any) {
        when {
            event is SealedState -> when (event) {
                // The throw fires only when accept runs before subscribe has stored a callback.
                SealedState.SealedStateFirst.INSTANCE -> solutionCallback?.onCancel() ?: throw IllegalArgumentException("Required value was null.")
                SealedState.SealedStateSecond.INSTANCE -> showAttachmentPage(
                    evidenceUploadPayload, WorkflowTransition.SlideFromRightTransition, false
                )
            }

            event is WorkflowEvents -> when (event) {
                WorkflowEvents.Retry -> solutionCallback?.onCancel() ?: throw IllegalArgumentException("Required value was null.")

                is WorkflowEvents.Back -> if (event.multipleLetters) {
                    solutionCallback?.onSolution(UploadStep.Attachments(scannedAttachments)) ?: throw IllegalArgumentException("Required value was null.")
                } else {
                    solutionCallback?.onBack() ?: throw IllegalArgumentException("Required value was null.")
                }

                is WorkflowEvents.Success -> {
                    val pictures = event.pictures
                    val cropCoordinates = event.pictureCropordinates
                    fragmentNavigator(FragmentWithStep(EvidenceAttachmentsReviewFragment.newInstance(ArrayList(pictures), cropCoordinates), WorkflowTransition.SlideFromRightTransition))
                }
            }

            // getting new pictures from pages
            event is ScanState -> when (event) {
                ScanState.Reset -> solutionCallback?.onCancel() ?: throw IllegalArgumentException("Required value was null.")
                // Reopens the camera for the current payload with a backward slide. It passes
                // fromLetterScan as false even when that payload came from a letter scan.
                ScanState.Idle -> showAttachmentPage(evidenceUploadPayload, WorkflowTransition.SlideFromLeftTransition, false)
                is ScanState.Continue -> {
                    // For example, scanning payload A, then choosing ScanAnotherQR, then scanning
                    // B and continuing yields {A, B} in that order.
                    scannedAttachments[evidenceUploadPayload] = event.pictures
                    solutionCallback?.onSolution(UploadStep.Attachments(scannedAttachments)) ?: throw IllegalArgumentException("Required value was null.")
                }
                is ScanState.ScanAnotherQR -> {
                    scannedAttachments[evidenceUploadPayload] = event.pictures
                    // The scanner receives the payloads already scanned.
                    fragmentNavigator(FragmentWithStep(LetterQRScannerFragment.newInstance(scannedAttachments.keys), WorkflowTransition.SlideFromRightTransition))
                }
            }

            // actions from Letter page
            event is LetterQRScannerEvent -> when (event) {
                LetterQRScannerEvent.ContinueEvent -> solutionCallback?.onSolution(UploadStep.Attachments(scannedAttachments)) ?: throw IllegalArgumentException("Required value was null.")
                LetterQRScannerEvent.CancelAllEvent -> solutionCallback?.onCancel() ?: throw IllegalArgumentException("Required value was null.")
                is LetterQRScannerEvent.Success -> {
                    // Later Continue or ScanAnotherQR events store pictures under this new
                    // payload, and the camera opens in letter-scan mode.
                    evidenceUploadPayload = event.evidenceUploadPayload
                    showAttachmentPage(evidenceUploadPayload, WorkflowTransition.SlideFromRightTransition, true)
                }
            }
        }
    }
}

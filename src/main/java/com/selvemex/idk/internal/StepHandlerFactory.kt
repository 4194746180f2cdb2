/*
 * Maps each EvidenceStep to the SuspendingEventSource that handles it, and gives every handler the
 * same fragmentNavigator so all of them show screens the same way. A new handler is built on each
 * call, and no state is kept between calls.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.evidenceupload.contactdetails.ContactDetailsNavigator
import com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.LivenessSelfieEventSource
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentSolutionHandler
import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadSolution
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.SelfieType

/**
 * Factory class for creating solution handlers for each evidence step.
 *
 * @property fragmentNavigator Shows the fragments that a solution handler
 *  requests.
 */
internal class StepHandlerFactory(
    val fragmentNavigator: (FragmentWithStep) -> Unit,
) {
    /**
     * The when is used as an expression, so it must cover every EvidenceStep, and a new step type
     * does not compile until it gets a branch here.
     */
    fun createStepHandler(step: EvidenceStep): SuspendingEventSource<*> {
        return when (step) {
            is EvidenceStep.Attachments -> EvidenceUploadStep(step.evidenceUploadPayload, fragmentNavigator)
            is EvidenceStep.Capture -> {
                // Capture splits on the method: NFC goes to the NFC handler with only the document
                // type, and any other method goes to the photo step with the full evidence type.
                if (step.evidenceType.method == EvidenceMethod.NFC) {
                    NfcDocumentSolutionHandler(step.evidenceType.documentType, fragmentNavigator)
                } else {
                    PhotoEvidenceStep(step.evidenceType, fragmentNavigator)
                }
            }

            is EvidenceStep.ContactDetails -> ContactDetailsNavigator(step.notificationMethods, fragmentNavigator)
            is EvidenceStep.Selection -> EvidenceSelectionStep(
                step.allowedEvidenceTypes,
                step.allowedEvidenceCountries,
                step.exhaustedEvidenceTypes,
                step.alreadyIntroducedDocumentTypes,
                fragmentNavigator,
            )

            is EvidenceStep.Selfie -> when (step.selfieType) {
                // The SDK takes an automatic selfie as a manual one (two pictures).
                SelfieType.MANUAL, SelfieType.AUTOMATIC -> SelfieStep(step.selfieType, fragmentNavigator)
                // Biometric selfies use the liveness source, which gets a fresh IntHolder for each
                // step.
                SelfieType.BIOMETRIC -> LivenessSelfieEventSource(
                    step.externalId,
                    step.nfcDocumentData,
                    fragmentNavigator,
                    IntHolder(),
                )
            }

            is EvidenceStep.Upload -> EvidenceUploadSolution(step.evidenceUploadContext, fragmentNavigator)

            // Finish2 and Start are objects, so they are matched by equality.
            EvidenceStep.Finish2 -> ShowFragmentStep(fragmentNavigator)

            // Start has no handler, so passing it throws IllegalArgumentException.
            EvidenceStep.Start -> throw IllegalArgumentException("$step is not supported")
        }
    }
}

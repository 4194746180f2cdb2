/*
 * Drives the evidence upload workflow as an ordered list of steps, where a step is done once an
 * UploadStep result is stored under its class. The list is fixed at construction, with optional
 * steps only when the payload calls for them. getCurrentStep builds the first step without a
 * result from earlier results, and handleStep stores results, while NFC failure or cancellation
 * swaps or removes the Selection result. buildStateSnapshot gathers all results into one
 * EvidenceUploadContext for the selfie and upload steps.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.EvidenceProvider
import com.selvemex.sdk.EvidenceType
import com.selvemex.sdk.EvidenceUploadPayload
import com.selvemex.sdk.Payloads
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData

internal class EvidenceWorkflowStateMachine(
    private val evidenceUploadPayload: EvidenceUploadPayload,
    private val enforceLimits: Boolean,
    private val hardwareCapabilitiesService: DeviceCapabilities,
) : StateMachine<EvidenceStep, UploadStep>() {

    /**
     * isStartedFromWeb becomes enforceLimits, which only reaches the snapshot as
     * startedFromWebView; device capabilities come from ServicesInjector.
     */
    constructor(evidenceUploadPayload: EvidenceUploadPayload, isStartedFromWeb: Boolean) : this(
        evidenceUploadPayload = evidenceUploadPayload,
        enforceLimits = isStartedFromWeb,
        hardwareCapabilitiesService = ServicesInjector.lock.getInstance().deviceCapabilities,
    )

    /**
     * A step counts as done exactly when its class is a key here; getStates hands out this same
     * mutable map.
     */
    private val solutions = mutableMapOf<Class<out EvidenceStep>, UploadStep>()
    /**
     * Example: attachment pages, no selfie and a non-empty notification method give Attachments,
     * Selection, Capture, ContactDetails, Upload.
     */
    private val stepClasses = listOfNotNull<Class<out EvidenceStep>>(
        if (evidenceUploadPayload.attachmentPages != null) EvidenceStep.Attachments::class.java else null,
        EvidenceStep.Selection::class.java,
        EvidenceStep.Capture::class.java,
        if (evidenceUploadPayload.selfie != null) EvidenceStep.Selfie::class.java else null,
        if (!evidenceUploadPayload.notificationMethod.isNullOrEmpty()) EvidenceStep.ContactDetails::class.java else null,
        EvidenceStep.Upload::class.java
    )
    private val introducedDocumentTypes = mutableSetOf<EvidenceDocumentType>()

    private val eligibleEvidenceTypes = ArrayList<EvidenceType>().apply {
        evidenceUploadPayload.allowedEvidenceTypes.forEach {
            val hasProvider = it.provider !is EvidenceProvider.Unknown
            // NFC types survive only when isBiometricAvailable is true; other methods skip the
            // hardware check.
            val hasRequiredHardware = hardwareCapabilitiesService.isBiometricAvailable() || it.method != EvidenceMethod.NFC
            if (hasProvider && hasRequiredHardware) {
                add(it)
            }
        }
    }

    /**
     * Types ruled out by selections or NFC failures; this class only adds to it.
     */
    private val exhaustedEvidenceTypes = mutableSetOf<EvidenceType>()

    override fun handleStep(step: EvidenceStep, solution: UploadStep) {

        if (solution is UploadStep.NfcStep.NFCFailed) {
            // Mark all NFC EvidenceTypes of the failed document type as exhausted, and replace the Selection
            // state with a non-NFC EvidenceType of the same document type, or drop it if there is none.
            val remainingEvidenceTypes = eligibleEvidenceTypes - exhaustedEvidenceTypes
            // Only not-yet-exhausted types are considered, e.g. a passport with NFC and photo
            // types loses its NFC ones and falls back to photo.
            val nfcEvidenceTypes = remainingEvidenceTypes.filter { it.documentType == solution.forDocumentType && it.method == EvidenceMethod.NFC }
            exhaustedEvidenceTypes.addAll(nfcEvidenceTypes)
            val nonNfcEvidenceType = remainingEvidenceTypes.firstOrNull { it.documentType == solution.forDocumentType && it.method != EvidenceMethod.NFC }

            if (nonNfcEvidenceType != null) {
                // Requires a stored Selected result; its introduced document types carry over,
                // while the exhausted set becomes the updated one.
                val selectedSolution = solutions[EvidenceStep.Selection::class.java] as UploadStep.Selected
                solutions[EvidenceStep.Selection::class.java] = UploadStep.Selected(nonNfcEvidenceType, exhaustedEvidenceTypes, selectedSolution.introducedDocumentTypes)
            } else {
                // With no fallback, Selection is pending again and will be built with the grown
                // exhausted set.
                solutions -= EvidenceStep.Selection::class.java
            }

        } else if (solution is UploadStep.NfcStep.NFCCancelledByUser) {
            // Cancelling exhausts nothing and only clears the choice, so Selection is pending
            // again.
            solutions -= EvidenceStep.Selection::class.java
        } else {
            if (solution is UploadStep.Selected) {
                // Merging into the machine's sets keeps these types after a later NFC outcome
                // removes the Selection result.
                introducedDocumentTypes.addAll(solution.introducedDocumentTypes)
                exhaustedEvidenceTypes.addAll(solution.exhaustedEvidenceTypes)
                solutions[step::class.java] = solution
            } else {
                solutions[step::class.java] = solution
            }
        }
    }

    override fun getStepOrder(): List<Class<out EvidenceStep>> {
        return stepClasses
    }

    override fun getStates(): MutableMap<Class<out EvidenceStep>, UploadStep> {
        return solutions
    }

    override fun getCurrentStep(): EvidenceStep {
        // With no eligible type nothing can be collected, so the flow finishes before any step is
        // checked.
        if (eligibleEvidenceTypes.isEmpty()) {
            return EvidenceStep.Finish2
        } else {
            // hasSolution is the first step class still missing a result; when every step has one,
            // Start is returned.
            val hasSolution = stepClasses.firstOrNull { it !in solutions.keys }
                ?: return EvidenceStep.Start

            return when (hasSolution) {
                EvidenceStep.Attachments::class.java -> EvidenceStep.Attachments(evidenceUploadPayload)
                EvidenceStep.Selection::class.java ->
                    EvidenceStep.Selection(eligibleEvidenceTypes, evidenceUploadPayload.allowedEvidenceCountries, exhaustedEvidenceTypes, introducedDocumentTypes)
                // Selection precedes Capture in stepClasses, so a Selected result is expected;
                // another stored type would make the cast throw.
                EvidenceStep.Capture::class.java ->
                    EvidenceStep.Capture((solutions[EvidenceStep.Selection::class.java] as UploadStep.Selected).evidenceType)
                EvidenceStep.Selfie::class.java -> {
                    val snapshot = this.buildStateSnapshot()
                    val nfcDocument = snapshot.nfcDocument
                    val selectedEvidenceType = snapshot.selectedEvidenceType
                    val livenessNFCDocumentData = if (nfcDocument != null && selectedEvidenceType != null) {
                        LivenessNFCDocumentData(
                            selectedEvidenceType.documentType,
                            nfcDocument.content.documentCountry,
                            nfcDocument.content.documentNumber,
                        )
                    } else {
                        null
                    }
                    // Selfie is listed only when payload.selfie was non-null at construction,
                    // which the assertion below relies on.
                    EvidenceStep.Selfie(
                        selfieType = evidenceUploadPayload.selfie!!,
                        externalId = Payloads(
                            (snapshot.attachments?.keys ?: emptySet()).toList().ifEmpty {
                                listOf(snapshot.mainPayload)
                            }
                        ).getId(),
                        nfcDocumentData = livenessNFCDocumentData,

                        )
                }
                EvidenceStep.ContactDetails::class.java -> EvidenceStep.ContactDetails(evidenceUploadPayload.notificationMethod!!)
                EvidenceStep.Upload::class.java -> EvidenceStep.Upload(buildStateSnapshot())
                else -> throw IllegalStateException("Workflow not supported by this step state machine")
            }
        }
    }

    fun buildStateSnapshot(): EvidenceUploadContext {
        // Safe casts turn a missing or differently typed result into null; Capture is read both as
        // Pictures and as NFCData.
        val pictureSolutions = (solutions[EvidenceStep.Capture::class.java] as? UploadStep.Pictures)?.pictures
        val attachmentSolution = (solutions[EvidenceStep.Attachments::class.java] as? UploadStep.Attachments)?.attachments
        val nfcSolution = (solutions[EvidenceStep.Capture::class.java] as? UploadStep.NfcStep.NFCData)
        val introspection = solutions[EvidenceStep.Selection::class.java] as? UploadStep.Selected
        val selfies = solutions[EvidenceStep.Selfie::class.java] as? UploadStep.SelfieCaptured
        val contactDetails = solutions[EvidenceStep.ContactDetails::class.java] as? UploadStep.ContactDetails

        return EvidenceUploadContext(
            mainPayload = evidenceUploadPayload,
            selectedEvidenceType = introspection?.evidenceType,
            pictures = pictureSolutions,
            attachments = attachmentSolution,
            nfcDocument = nfcSolution?.nfcDocument,
            selfies = selfies?.selfies,
            selfieRecording = selfies?.selfieRecording,
            email = contactDetails?.email,
            phoneNumber = contactDetails?.phoneNumber,
            startedFromWebView = enforceLimits,
        )
    }

}

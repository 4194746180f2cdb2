/*
 * Drives the choice of evidence document and capture method. Once subscribed, it stores the
 * callback and shows a document-type picker. It then reacts to events from the shown fragments by
 * moving to country selection, camera intro, NFC card selection or not-eligible screens, or by
 * reporting a solution or cancel. It tracks which evidence types are exhausted and which document
 * types already had their intro, and returns both sets in UploadStep.Selected. subscribe must run
 * before any event that finishes or cancels, because those go through the stored callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.EvidenceType

internal class EvidenceSelectionStep(
    private val allowedEvidenceTypes: List<EvidenceType>,
    private val allowedEvidenceCountries: Map<EvidenceDocumentType, List<String>>,
    exhaustedEvidenceTypes: Set<EvidenceType>,
    private var introducedDocumentTypes: Set<EvidenceDocumentType>,
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<UploadStep.Selected>() {

    /**
     * Set by subscribe and used for every onSolution or onCancel.
     */
    private var pendingCallback: ResumableSolutionCallback<in UploadStep.Selected>? = null

    /**
     * Document type waiting on the camera intro; SealedStateSecond continues with it and fails the
     * checkNotNull if it was never set.
     */
    private var pendingDocumentType: EvidenceDocumentType? = null
    /**
     * Copied into a mutable set so this step can add exhausted types as NFC or whole documents
     * fail, without changing the caller's set.
     */
    private val exhaustedEvidenceTypes = exhaustedEvidenceTypes.toMutableSet()


    override fun subscribe(solutionCallback: ResumableSolutionCallback<in UploadStep.Selected>) {
        pendingCallback = solutionCallback
        showDocumentSelection(WorkflowTransition.SlideFromRightTransition)
    }

    private fun showDocumentSelection(transition: WorkflowTransition) {
        // A document type counts as exhausted only when every one of its allowed evidence types
        // is. For example, with passport NFC and passport PHOTO allowed and only passport NFC
        // exhausted, one item remains, so passport stays selectable. groupBy keeps first-seen
        // order.
        val documentTypes = allowedEvidenceTypes
            .groupBy { it.documentType }
            .map { (type, items) ->
                SelectableDocumentType(
                    documentType = type,
                    exhausted = items.minus(exhaustedEvidenceTypes).isEmpty()
                )
            }
            .toSet()

        fragmentNavigator(
            FragmentTransition(
                fragment = EvidenceDocumentTypeSelectionFragment.newInstance(documentTypes),
                animation = transition
            )
        )
    }

    /**
     * The when has no else, so events of other types are ignored.
     */
    override fun accept(event: Any) {
        when (event) {
            is DocumentScanResult -> when (event) {
                is DocumentScanResult.Empty -> requireCallback().onCancel()
                is DocumentScanResult.Success -> {
                    navigateToDocument(
                        documentType = event.documentType,
                        transition = WorkflowTransition.SlideFromRightTransition
                    )
                }
            }

            is DocumentSelectionState -> when (event) {
                is DocumentSelectionState.Idle -> {
                    showDocumentSelection(WorkflowTransition.SlideFromLeftTransition)
                }
                is DocumentSelectionState.Dismissed -> requireCallback().onCancel()
                is DocumentSelectionState.CountryNotListed -> {
                    fragmentNavigator(
                        FragmentTransition(
                            fragment = EvidenceCountryNotEligibleFragment.newInstance(
                                selectedDocumentType = event.selectedDocumentType
                            ),
                            animation = WorkflowTransition.SlideFromRightTransition
                        )
                    )
                }
                is DocumentSelectionState.Success -> {
                    // A first pick of a document type shows the camera intro and remembers the
                    // type. Repeat picks skip the intro and resolve the method at once.
                    if (introducedDocumentTypes.contains(event.selectedDocumentType).not()) {
                        this.pendingDocumentType = event.selectedDocumentType

                        fragmentNavigator(
                            FragmentTransition(
                                fragment = EvidenceCameraIntroFragment.newInstance(
                                    documentType = event.selectedDocumentType
                                ),
                                animation = WorkflowTransition.SlideFromRightTransition
                            )
                        )
                    } else {
                        selectDocumentType(event.selectedDocumentType)
                    }
                }
            }


            is DocumentSelectionEvent -> when (event) {
                is DocumentSelectionEvent.BackToCountrySelection -> {
                    navigateToDocument(
                        documentType = event.selectedDocumentType,
                        transition = WorkflowTransition.SlideFromLeftTransition
                    )
                }
                is DocumentSelectionEvent.ExhaustDocumentType -> {
                    // Exhausts every allowed evidence type of that document, so the redrawn picker
                    // marks it exhausted.
                    exhaustedEvidenceTypes.addAll(allowedEvidenceTypes.filter { it.documentType == event.exhaustedDocumentType })

                    showDocumentSelection(WorkflowTransition.SlideFromLeftTransition)
                }
                is DocumentSelectionEvent.Dismissed -> requireCallback().onCancel()
            }

            is SealedState -> when (event) {
                is SealedState.SealedStateFirst -> requireCallback().onCancel()
                is SealedState.SealedStateSecond -> selectDocumentType(
                    checkNotNull(pendingDocumentType)
                )
            }

            is DocumentAvailability -> when (event) {
                is DocumentAvailability.Checking -> requireCallback().onCancel()
                is DocumentAvailability.Available -> {
                    // first throws NoSuchElementException if no non-exhausted NFC type remains for
                    // this document type.
                    val nfcSolution =
                        allowedEvidenceTypes.minus(exhaustedEvidenceTypes).first { solution ->
                            solution.documentType == event.documentType && solution.method == EvidenceMethod.NFC
                        }

                    requireCallback().onSolution(
                        UploadStep.Selected(
                            nfcSolution,
                            exhaustedEvidenceTypes,
                            introducedDocumentTypes
                        )
                    )
                }
                is DocumentAvailability.Unavailable -> {
                    // NFC is unusable here, so its options for this document are exhausted before
                    // looking for a PHOTO fallback of the same type.
                    exhaustedEvidenceTypes.addAll(allowedEvidenceTypes.filter { it.documentType == event.documentType && it.method == EvidenceMethod.NFC })

                    val photoSolution = allowedEvidenceTypes.minus(exhaustedEvidenceTypes)
                        .firstOrNull { solution ->
                            solution.documentType == event.documentType && solution.method == EvidenceMethod.PHOTO
                        }

                    if (photoSolution != null) {
                        requireCallback().onSolution(
                            UploadStep.Selected(
                                photoSolution,
                                exhaustedEvidenceTypes,
                                introducedDocumentTypes
                            )
                        )
                    } else {
                        // Without a photo fallback the user picks again. The picker shows this
                        // type as exhausted if none of its evidence types remain.
                        showDocumentSelection(WorkflowTransition.SlideFromLeftTransition)
                    }
                }
            }
        }
    }


    /**
     * Countries configured for the type lead to country selection. A missing key or an empty list
     * skips to the intro, or to direct selection if the intro was already shown.
     */
    private fun navigateToDocument(documentType: EvidenceDocumentType, transition: WorkflowTransition) {
        val documentCountries = allowedEvidenceCountries[documentType].orEmpty()

        if (documentCountries.isNotEmpty()) {
            fragmentNavigator(
                FragmentTransition(
                    fragment = EvidenceCountrySelectionFragment.newInstance(documentType, documentCountries),
                    animation = transition
                )
            )
        } else {
            if (introducedDocumentTypes.contains(documentType)) {
                selectDocumentType(documentType)
            } else {
                this.pendingDocumentType = documentType

                fragmentNavigator(
                    FragmentTransition(
                        fragment = EvidenceCameraIntroFragment.newInstance(documentType),
                        animation = WorkflowTransition.SlideFromRightTransition
                    )
                )
            }
        }
    }

    private fun selectDocumentType(documentType: EvidenceDocumentType) {
        // Recording the type here makes later picks of it skip the camera intro.
        introducedDocumentTypes += documentType

        // Takes the first non-exhausted allowed evidence type for this document, in list order.
        // NFC leads to the card selection screen, and any other method finishes with that type.
        // first throws if all its types are exhausted.
        allowedEvidenceTypes.minus(exhaustedEvidenceTypes).first { it.documentType == documentType }.also {
            when (it.method) {
                EvidenceMethod.NFC -> fragmentNavigator(
                    FragmentTransition(
                        fragment = EvidenceNfcCardSelectionFragment.newInstance(documentType),
                        animation = WorkflowTransition.SlideFromRightTransition
                    )
                )
                else -> requireCallback().onSolution(
                    UploadStep.Selected(
                        evidenceType = it,
                        exhaustedEvidenceTypes = exhaustedEvidenceTypes,
                        introducedDocumentTypes = introducedDocumentTypes
                    )
                )
            }
        }
    }

    /**
     * Throws IllegalStateException if an event arrives before subscribe.
     */
    private fun requireCallback() =
        checkNotNull(pendingCallback)
}

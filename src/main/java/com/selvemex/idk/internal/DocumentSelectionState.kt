/*
 * States of a document type picker: idle, dismissed, or a chosen document type reported either as
 * a success or as country not listed.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.EvidenceDocumentType

sealed interface DocumentSelectionState {
    object Idle: DocumentSelectionState
    object Dismissed: DocumentSelectionState
    data class Success(val selectedDocumentType: EvidenceDocumentType): DocumentSelectionState
    data class CountryNotListed(val selectedDocumentType: EvidenceDocumentType): DocumentSelectionState
}

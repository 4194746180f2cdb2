/*
 * Closed set of events: Dismissed carries no data, while BackToCountrySelection and
 * ExhaustDocumentType each carry one EvidenceDocumentType.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.EvidenceDocumentType

internal sealed interface DocumentSelectionEvent {
  object Dismissed : DocumentSelectionEvent

  data class BackToCountrySelection(val selectedDocumentType: EvidenceDocumentType) : DocumentSelectionEvent

  data class ExhaustDocumentType(val exhaustedDocumentType: EvidenceDocumentType) : DocumentSelectionEvent
}

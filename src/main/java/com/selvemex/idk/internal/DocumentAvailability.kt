/*
 * Models a document-type availability check as still checking, or as a result that carries the
 * evidence document type found available or unavailable.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.EvidenceDocumentType

internal sealed class DocumentAvailability {
    object Checking : DocumentAvailability()
    data class Available(val documentType: EvidenceDocumentType) : DocumentAvailability()
    data class Unavailable(val documentType: EvidenceDocumentType) : DocumentAvailability()
}

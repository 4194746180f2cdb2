/*
 * Scan outcome: Empty carries nothing, while Success carries the detected evidence document type.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.EvidenceDocumentType

internal sealed class DocumentScanResult {
    object Empty : DocumentScanResult()
    data class Success(val documentType: EvidenceDocumentType) : DocumentScanResult()
}

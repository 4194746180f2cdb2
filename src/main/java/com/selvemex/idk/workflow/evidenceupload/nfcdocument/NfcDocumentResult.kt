/*
 * Outcome of one NFC read, posted to the view model's resultState and observed by the fragment.
 */
package com.selvemex.idk.workflow.evidenceupload.nfcdocument

import com.selvemex.idk.internal.NfcDocument

internal sealed interface NfcDocumentResult {
    data class Success(val nfcDocument: NfcDocument
    ) : NfcDocumentResult
    object Failure: NfcDocumentResult
    object Cancelled: NfcDocumentResult
}

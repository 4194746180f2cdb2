/*
 * Outcome of reading an NFC document: success with the document, failure, or cancellation.
 */
package com.selvemex.idk.workflow.evidenceupload.nfcdocument

import com.selvemex.idk.internal.NfcDocument

internal sealed class NfcDocumentResult {
    data class Success(
        val nfcDocument: NfcDocument
    ) : NfcDocumentResult()

    object Failure : NfcDocumentResult()
    object Cancelled : NfcDocumentResult()

}

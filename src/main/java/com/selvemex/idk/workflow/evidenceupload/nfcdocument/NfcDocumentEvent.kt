/*
 * Events the NFC document step emits to its workflow, one of which carries the read NfcDocument.
 */
package com.selvemex.idk.workflow.evidenceupload.nfcdocument

import com.selvemex.idk.internal.NfcDocument

internal sealed class NfcDocumentEvent {
    data class Success(val solution: NfcDocument): NfcDocumentEvent()
    object FailedEvent: NfcDocumentEvent()
    object CancelledEvent: NfcDocumentEvent()
}

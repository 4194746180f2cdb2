package com.selvemex.idk.internal

/**
 * What the NFC review screen reports: Back when the user leaves it, Confirm with the reviewed
 * document.
 */
internal sealed class NfcDocumentReviewEvent {
    object Back : NfcDocumentReviewEvent()
    data class Confirm(val nfcDocument: NfcDocument) : NfcDocumentReviewEvent()
}

package com.selvemex.idk.internal

import android.os.Parcelable
import java.util.UUID
import kotlinx.parcelize.Parcelize

/**
 * The photo is held as a UUID, not as image data.
 */
@Parcelize
internal data class NFCDocument(
    val photo: UUID,
    val content: NfcDocumentContent,
    val sessionId: String
) : Parcelable

/** The evidence steps name the NFC read NfcDocument. */
internal typealias NfcDocument = NFCDocument

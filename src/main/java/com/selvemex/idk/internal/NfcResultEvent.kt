package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.internal.CropCoordinates
import kotlinx.coroutines.flow.Flow

/**
 * What the NFC review screen shows of a document read from the chip: the holder's name, the date
 * of birth, the chip's photo with its crop, and the document number.
 */
internal data class NfcResultEvent(
    val name: String,
    val dateOfBirth: String,
    val nfcPhoto: Flow<Bitmap>,
    val cropCoordinates: CropCoordinates,
    val nfcDocumentNumber: String,
)

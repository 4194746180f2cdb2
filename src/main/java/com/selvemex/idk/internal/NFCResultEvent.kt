/*
 * Bundles the NFC-read name, birth date and document number with a bitmap flow and crop
 * coordinates.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow

internal data class NFCResultEvent(
    val name: String,
    val dateOfBirth: String,
    val documentNumber: String,
    val imageFlow: Flow<Bitmap>,
    val imageCropordinates: CropCoordinates
)

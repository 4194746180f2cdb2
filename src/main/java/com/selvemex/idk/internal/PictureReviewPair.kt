/*
 * Pairs the full and cropped picture flows with optional crop coordinates for review.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow

internal data class PictureReviewPair(val fullPicture: Flow<Bitmap>, val croppedPicture: Flow<Bitmap>, val cropordinates: CropCoordinates?)

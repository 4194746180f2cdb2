/*
 * Pairs a cropped and a full picture with crop coordinates, and any of them may be null.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap

internal data class PicturePair(val croppedPicture: Bitmap?,
                        val cropordinates: CropCoordinates?,
                        val fullPicture: Bitmap?)

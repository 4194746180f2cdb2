package com.selvemex.idk.internal

import android.graphics.Bitmap

/**
 * The data that can be used in the Smart Card level check screen
 * @property descriptionLine1 The 1st description line
 * @property descriptionLine2 The 2nd description line
 */
internal data class CheckSmartCardLevelViewState(
    val requesterLogo: Bitmap?,
    val isRequesterLogoBackgroundVisible: Boolean,
    val descriptionLine1: CharSequence?,
    val descriptionLine2: String
)
